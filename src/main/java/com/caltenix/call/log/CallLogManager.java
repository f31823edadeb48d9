/*
 * Coordinates call-log work for the app: it hands raw IPKTS byte payloads to two interpreters and
 * sends request messages to PhoneService.commonMsgHandler. It also writes recording entries
 * through a static Handler and re-resolves the names stored in the call-log database. A single
 * instance is created by init or getInstance and torn down by release; the static handler outlives
 * it and is re-attached to the next instance. A name refresh runs either on the caller's thread or
 * on a worker thread tracked by mCallLogRefreshThread and mRefresh. That worker shares the
 * presence and organization cursor fields with release, which closes them only once the worker has
 * ended. Refreshes and some backup-list replies finish by posting MESSAGE_UPDATE_LOGS to
 * LogsListActivity.logsHandler so the list view reloads.
 */
package com.caltenix.call.log;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import account.CommonPrefs;
import account2.VersionConfig;
import app.tenant.TenantPrefixEditor;
import callcontrol.DialRuleInfo;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.CallDetailInfo;
import com.caltenix.service.PhoneService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Extends ContextWrapper so that getApplicationContext, preferences and the content resolver all
 * come from the context passed on first creation.
 */
public class CallLogManager extends ContextWrapper  {

    private static final String TAG = "CallLogManager";
    /**
     * Set only by init and reset to null only by release, so every getInstance call between those
     * two returns the same object.
     */
    private static CallLogManager mInstance = null;

    /**
     * The only message code processHandlerMessage acts on; any other code is logged as unknown and
     * dropped.
     */
    public static final int MSG_PROCESS_CALL_LOG = 50001;

    /**
     * Static, so it survives release: a new manager re-attaches the existing handler rather than
     * creating another. It is built with Handler's no-argument constructor, so it uses the looper
     * of whichever thread first constructs a manager.
     */
    public static CallLogHandler mHandler;

    /**
     * Receives processIPKTSCallLogInfo payloads and the recording entries queued through mHandler.
     */
    private CallLogInterpreter mCallLogInterpreter;

    /**
     * Receives every NewCallLog payload and keeps the last transfer date-time that the backup-list
     * requests are built from.
     */
    private CallNewLogInterpreter mCallNewLogInterpreter;

    /**
     * Fetched lazily on the first contact lookup and then reused.
     */
    private volatile ContentResolver mResolver = null;

    // for the background threads
    private volatile boolean mRefresh = false;
    /**
     * Holds the thread most recently started by requestCallLogRefresh. It is never set back to
     * null, so later calls inspect its state instead of assuming it is gone.
     */
    private Thread mCallLogRefreshThread = null;

    /**
     * Kept in fields rather than locals so that release can close them from another thread; each
     * lookup reassigns the field, and refreshCallLogs closes any leftover ones before it starts.
     */
    private volatile Cursor mPresenceCursor;
    private volatile Cursor mOrganizationCursor;

    private CallLogManager(Context context) {
        super(context);
        mCallLogInterpreter = CallLogInterpreter.getInstance(context);
        mCallNewLogInterpreter = CallNewLogInterpreter.getInstance(context);
	
        // The first manager creates the handler; later managers replace the handler's weak
        // reference so queued messages reach the current instance.
        if (mHandler == null) {
            mHandler = new CallLogHandler(this);
        } else {
            mHandler.attachManager(this);
        }
    }

    /**
     * Order matters: the refresh thread is interrupted before its cursors are closed (only once it
     * has ended; a thread still running closes them itself), and pending MSG_PROCESS_CALL_LOG
     * messages are removed before the handler is detached. After this, the next getInstance()
     * builds a fresh manager.
     */
    public static void release() {

        // The interpreters are reset before the refresh thread is stopped, so a refresh that keeps
        // running after this point works against cleared interpreter state.
        CallLogInterpreter.clearInstance();
        CallNewLogInterpreter.clearCursors();

        if(mInstance != null) {
            // True means no worker exists or it ended within the short join; when it is still
            // running the cursors are left to it.
            if(mInstance.interruptRefreshThread()) {
                if(mInstance.mPresenceCursor != null)
                    mInstance.mPresenceCursor.close();

                if(mInstance.mOrganizationCursor != null)
                    mInstance.mOrganizationCursor.close();
            }
        }

        // The handler object itself stays in mHandler; only its queue and its reference to this
        // manager are cleared.
        if(mHandler != null) {
            mHandler.removeMessages(MSG_PROCESS_CALL_LOG);
            mHandler.releaseManager();
        }

        mInstance = null;
    }

    /**
     * Holds the manager through a WeakReference so the static handler does not keep a released
     * manager alive. A message arriving after release, or after the manager is collected, is
     * silently ignored.
     */
    public static class CallLogHandler extends Handler {

        private WeakReference<CallLogManager> mRefManager;

        public CallLogHandler(CallLogManager manager) {
            mRefManager = new WeakReference<CallLogManager>(manager);
        }

        private void releaseManager() {
            mRefManager.clear();
        }

        public void attachManager(CallLogManager manager) {
            // Clears the old reference before replacing it, so the previous manager can no longer
            // receive messages even if it is still reachable elsewhere.
            mRefManager.clear();
            mRefManager = new WeakReference<CallLogManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(mRefManager != null) {
                // A null result means release ran or the manager was collected; the message is
                // then dropped without logging.
                CallLogManager manager = mRefManager.get();
                if(manager != null) {
                    manager.processHandlerMessage(msg);
                }
            }
        }
    }

    /**
     * The context matters only when no instance exists yet; later calls return the existing
     * manager whatever context they pass.
     */
    public static CallLogManager getInstance(Context context) {
        init(context);
        return mInstance;
    }

    /**
     * Resolves a number against the device contacts by trying the variants
     * DialRuleInfo.modifiedDigitsWithCases produces for cases 0 through 7, stopping at the first
     * one queryContactByNumber matches. The result carries the contact id as subtitle, the name as
     * display name and the stored number as detail. It returns null when the number is empty or no
     * variant matches; a null number is not handled and fails on length().
     */
    private CallDetailInfo findLocalContact(String number){

        String[] result = null;
        CallDetailInfo searchedContact = null;

        LogUtil.debug(TAG, "@getLocalContactFromData : process findNumber " + number);
        if(number.length() == 0) {
            LogUtil.error(TAG, "@getLocalContactFromData : searching info is empty");
            return null;
        } else {
            // Variants are tried in case order, so a lower case that matches hides any match a
            // higher case would give.
            for(int i = 0; i < 8; i++) {
                String strSearchNum = DialRuleInfo.getInstance().modifiedDigitsWithCases(i, number, false);
                result = queryContactByNumber(strSearchNum);
                if(result != null) {
                    LogUtil.debug(TAG, "@getLocalContactFromData : found result info");
                    break;
                }
            }
        }

        if(result == null) {
            LogUtil.warn(TAG, "@getLocalContactFromData : result info is empty");
        } else {

            searchedContact = new CallDetailInfo();

            // Order fixed by queryContactByNumber: contact id, display name, stored number.
            String contact_id      = result[0];
            String display_name    = result[1];
            String number2         = result[2];

            searchedContact.setSubtitle(contact_id);
            searchedContact.setDisplayName(display_name);
            searchedContact.setDetail(number2);
        }

        return searchedContact;
    }

    /**
     * Lazily creates the single instance; calling it again while an instance exists does nothing.
     */
    public static void init(Context context) {
        if(mInstance == null) {
            mInstance = new CallLogManager(context);
        }
    }

    /**
     * Interrupts the worker, waits up to 20 ms for it, then reports true if it is TERMINATED or
     * still NEW (never started), or if no worker was ever created. The interrupt takes effect at
     * the 5 ms sleep between rows in refreshCallLogs. A row still inside its lookups after 20 ms
     * makes this return false, so callers then leave the running worker alone.
     */
    private boolean interruptRefreshThread() {

        LogUtil.debug(TAG, "@interruptCallLogRefreshThread : process");

        if(mCallLogRefreshThread != null) {
            LogUtil.debug(TAG, "@interruptCallLogRefreshThread : pre state=" + mCallLogRefreshThread.getState());
            mCallLogRefreshThread.interrupt();
            try {
                // An InterruptedException here only cuts the wait short; the state check below
                // still decides the result.
                mCallLogRefreshThread.join(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Thread.State thState = mCallLogRefreshThread.getState();
            LogUtil.debug(TAG, "@interruptCallLogRefreshThread : after state=" + thState);
            if (thState.equals(Thread.State.TERMINATED) || thState.equals(Thread.State.NEW)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Expects msg.obj to be the recording file name and the data bundle to hold "number", "key"
     * and "call_direction". A missing int key reads as 0 through Bundle.getInt. The entry is
     * stored with CallState.RECORD and a null second argument.
     */
    private void processHandlerMessage(Message msg) {

        if(msg.what == MSG_PROCESS_CALL_LOG) {

            LogUtil.debug(TAG, "@processCallLogHandlerMsg : COMMON_MESSAGE_AUDIO_RECORDING_LOG_REQ");

            if(mCallLogInterpreter != null) {
                String strFilename = (String)msg.obj;
                String strFarEndId = msg.getData().getString("number");
                int nCallLogDirection = msg.getData().getInt("key");
                int nCallDirection = msg.getData().getInt("call_direction");

                mCallLogInterpreter.addCallRecordingInfoToLogsDB(nCallDirection,
                        null, CallStatusActivity.CallState.RECORD, strFarEndId, strFilename, nCallLogDirection);
            }

        } else {
            LogUtil.error(TAG, "@processCallLogHandlerMsg : unknown message=" + msg.what);
        }
    }

    /**
     * Looks up one phone row whose number equals the digit-filtered search string and returns
     * contact id, name and stored number, or null when nothing usable is found. Example: a stored
     * number "+12 (345) 678-90" contains formatting characters, so it is compared as "1234567890"
     * and matches a search for "12-345-67890" once filtered to digits.
     */
    private String[] queryContactByNumber(String searchNumber) {

        LogUtil.debug(TAG, "@processQuery : searching info is [" + searchNumber + "]");

        String contactId = null;
        String displayName = null;
        String existingNumber = null;

        String[] result = null;

        String findNumber = CharsetUtil.filterDigits(searchNumber);
        LogUtil.debug(TAG, "@processQuery : filterDigits [" + findNumber + "]");

        Uri queryUri = Phone.CONTENT_URI;
        String[] projection = new String[] {
                Phone.DISPLAY_NAME,
                Phone.CONTACT_ID,
                Phone.NUMBER,
        };

        // The CASE strips dash, plus, space and parentheses only when the stored value contains
        // one of them; otherwise the raw column is compared. Both placeholders receive the same
        // filtered number.
        String selection = (new StringBuilder())
                .append("contact_id NOTNULL AND ")
                .append("(CASE WHEN data1 LIKE '%-%' OR " +
                        "data1 LIKE '%(%' OR " +
                        "data1 LIKE '%)%' OR " +
                        "data1 LIKE '%+%' OR " +
                        "data1 LIKE '% %' THEN REPLACE(REPLACE(" +
                        "REPLACE(REPLACE(REPLACE(data1, '-', '')," +
                        " '+', ''), ' ', ''), '(', ''), ')', '')" +
                        "=? ELSE data1=? END)").toString();

        String[] selectionArgs = new String[] {
                findNumber,
                findNumber
        };

        // The LIMIT clause rides on the sort order string, which the provider appends at the end
        // of its SQL, so at most one row comes back, with the highest Phone.TYPE value first.
        String sortOrder = Phone.TYPE + " DESC LIMIT " + "1";

        String whereClause = selection;
        String[] whereArgs = selectionArgs;
        if(mResolver == null) {
            mResolver = getApplicationContext().getContentResolver();
        }

        Cursor cursor = mResolver.query(queryUri, projection,
                whereClause, whereArgs, sortOrder);

        if(cursor != null) {

            // On a freshly opened cursor isAfterLast is true only when it has no rows, so an empty
            // result returns null here.
            if(cursor.isAfterLast()) {
                LogUtil.error(TAG, "@processQuery : cursor is empty");
                cursor.close();
                return null;
            } else {
                cursor.moveToFirst();
            }

            StringBuffer log = new StringBuffer();

            // getColumnIndexOrThrow raises IllegalArgumentException when a projected column is
            // missing, which this method turns into a null result.
            try {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(Phone.CONTACT_ID));
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
                existingNumber = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));

            } catch(IllegalArgumentException ex) {
                LogUtil.error(TAG, "@processQuery : " + ex.getMessage());
                return null;
            }
            cursor.close();

            log.append(new StringBuilder("CONTACT_ID [")
            .append(contactId)
            .append("]\n").toString())
            .append(new StringBuilder("DISPLAY_NAME [")
            .append(displayName)
            .append("]\n").toString())
            .append(new StringBuilder("NUMBER [")
            .append(existingNumber)
            .append("]\n").toString());

            LogUtil.info(TAG, log.toString());

            // All three values must be non-empty; otherwise the result stays null and
            // findLocalContact goes on to its next variant.
            if(contactId != null &&
                    contactId.length() != 0 &&
                    displayName != null &&
                    displayName.length() != 0 &&
                    existingNumber != null &&
                    existingNumber.length() != 0) {
                result = new String[] { contactId, displayName, existingNumber};
            } else {
                LogUtil.error(TAG, "@processQuery : finding user has no columns data");
            }

        } else {
            LogUtil.error(TAG, "@processQuery : cursor is null");
        }
        return result;
    }

    /**
     * Returns an organization member's first name for a number, for PREMIUM clients only; every
     * other client type gets null. The number first gets the tenant prefix, then one internal
     * query (case 0, internal flag true) and up to twelve external queries (cases 0 through 11)
     * are built. An empty condition is skipped.
     */
    private String readOrganizationMemberName(String phoneNumber) {

        LogUtil.debug(TAG, "@readOrganizationMember : phoneNumber =" + phoneNumber);
        String searchedName = null;

        VersionConfig versionConfig = VersionConfig.getInstance(getApplicationContext());
        VersionConfig.ClientType curClientType = versionConfig.getClientType();

        if (curClientType.equals(VersionConfig.ClientType.PREMIUM)) {

            String newNumber = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
            LogUtil.info(TAG, "@readOrganizationMember : phoneNumber (after checking tenant prefix)=" + newNumber);

            // /////////////////////////////////////////////////////////////////////
            // possible internal cases
            // /////////////////////////////////////////////////////////////////////
            String strIntQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(
                    0, newNumber, true);
            LogUtil.debug(TAG, "@readOrganizationMember : int. strQueryCondition = " + strIntQueryCondition);
            // A name found here is kept but the external loop still runs, and a later external
            // match replaces it.
            if (!TextUtils.isEmpty(strIntQueryCondition)) {
                mOrganizationCursor = SqliteDbAdapter.getInstance(getApplicationContext()).queryOrganizationMembersByCondition(strIntQueryCondition);
                LogUtil.info(TAG, "@readOrganizationMember : int. mOrganizationCursor = " + mOrganizationCursor);

                if (mOrganizationCursor != null) {

                    if (mOrganizationCursor.getCount() > 0) {
                        searchedName = mOrganizationCursor.getString(mOrganizationCursor.getColumnIndex("first_name"));
                        LogUtil.info(TAG, "@readOrganizationMember : int. searchedName = " + searchedName);
                    }

                    mOrganizationCursor.close();
                }
            }
            // /////////////////////////////////////////////////////////////////////
            // possible external cases
            // /////////////////////////////////////////////////////////////////////
            for (int i = 0; i < 12; i++) {

                String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(i, newNumber,
                        false);
                LogUtil.debug(TAG, "@readOrganizationMember : ext. strQueryCondition = " + strQueryCondition);

                if (!TextUtils.isEmpty(strQueryCondition)) {
                    mOrganizationCursor = SqliteDbAdapter.getInstance(getApplicationContext()).queryOrganizationMembersByCondition(strQueryCondition);
                    LogUtil.info(TAG, "@readOrganizationMember : ext. mOrganizationCursor = " + mOrganizationCursor);

                    if (mOrganizationCursor != null) {

                        if (mOrganizationCursor.getCount() > 0) {
                            searchedName = mOrganizationCursor.getString(mOrganizationCursor.getColumnIndex("first_name"));
                            LogUtil.info(TAG, "@readOrganizationMember : ext. searchedName = " + searchedName);

                            mOrganizationCursor.close();
                            break;
                        }

                        mOrganizationCursor.close();
                    }
                }
            }
        }

        return searchedName;
    }

    /**
     * Returns a presence member's first name for a number, for every client type, using the same
     * tenant prefix and internal-then-external query cases as the organization lookup. Unlike that
     * lookup, a non-null internal match returns at once without trying external cases.
     */
    private String readPresenceMemberName(String phoneNumber) {

        LogUtil.debug(TAG, "@readPresenceMember : phoneNumber = " + phoneNumber);
        String searchedName = null;

        String newNumber = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
        LogUtil.info(TAG, "@readPresenceMember : phoneNumber (after checking tenant prefix)=" + newNumber);

        // /////////////////////////////////////////////////////////////////////
        // possible internal cases
        // /////////////////////////////////////////////////////////////////////
        String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(
                0, newNumber, true);
        LogUtil.info(TAG, "@readPresenceMember : int. strQueryCondition = " + strQueryCondition);

        if (!TextUtils.isEmpty(strQueryCondition)) {
            mPresenceCursor = SqliteDbAdapter.getInstance(getApplicationContext()).queryPresenceMembersByCondition(strQueryCondition, true);
            LogUtil.info(TAG, "@readPresenceMember : int. mPresenceCursor = " + mPresenceCursor);

            if (mPresenceCursor != null) {

                if (mPresenceCursor.getCount() > 0) {
                    searchedName = mPresenceCursor.getString(mPresenceCursor.getColumnIndex("first_name"));
                    LogUtil.info(TAG, "@readPresenceMember : int. searchedName = " + searchedName);

                    // A matching row whose first_name is null falls through to the external cases
                    // instead of ending the search.
                    if (searchedName != null) {
                        mPresenceCursor.close();
                        return searchedName;
                    }
                }

                mPresenceCursor.close();
            }
        }
        // /////////////////////////////////////////////////////////////////////
        // possible external cases
        // /////////////////////////////////////////////////////////////////////
        for (int i = 0; i < 12; i++) {

            strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(i, newNumber,
                    false);
            LogUtil.info(TAG, "@readPresenceMember : ext. strQueryCondition = " + strQueryCondition);

            if(!TextUtils.isEmpty(strQueryCondition)) {
                mPresenceCursor = SqliteDbAdapter.getInstance(getApplicationContext()).queryPresenceMembersByCondition(strQueryCondition, true);
                LogUtil.info(TAG, "@readPresenceMember : ext. mPresenceCursor = " + mPresenceCursor);

                if(mPresenceCursor != null) {

                    if(mPresenceCursor.getCount() > 0) {
                        searchedName = mPresenceCursor.getString(mPresenceCursor.getColumnIndex("first_name"));
                        LogUtil.info(TAG, "@readPresenceMember : ext. searchedName = " + searchedName);

                        mPresenceCursor.close();
                        break;
                    }

                    mPresenceCursor.close();
                }
            }
        }

        return searchedName;
    }

    /**
     * Walks every stored call-log row except call records and re-resolves the name for each
     * non-empty "numberinf". The lookup order is presence members first, then organization
     * members, then local contacts, and any non-null result is written back by row id. mRefresh is
     * true for the whole walk. Runs on the caller's thread or on mCallLogRefreshThread, and
     * finishes by asking the logs list to reload.
     */
    private void refreshCallLogs() {

        LogUtil.debug(TAG, "@refreshCallLogs : process ");

        mRefresh = true;

        // Closes cursors a previous lookup or refresh may have left open before the lookups below
        // reassign these fields.
        if(mPresenceCursor != null)
            mPresenceCursor.close();

        if(mOrganizationCursor != null)
            mOrganizationCursor.close();

        String numberInfo;
        String strNewName;

        Cursor mCursor = SqliteDbAdapter.getInstance(getApplicationContext()).fetchCallLogsExceptCallRecord(getApplicationContext());

        if(mCursor != null){

            LogUtil.debug(TAG, "@refreshCallLogs : getCount=" + mCursor.getCount());

            while (!mCursor.isAfterLast()) {

                int nRowId         = mCursor.getInt(mCursor.getColumnIndex("_id"));
                numberInfo         = mCursor.getString(mCursor.getColumnIndex("numberinf"));

                LogUtil.debug(TAG, "@refreshCallLogs : rowId=" + nRowId);
                LogUtil.debug(TAG, "@refreshCallLogs : numberInfo=" + numberInfo);

                if(!TextUtils.isEmpty(numberInfo)) {

                    strNewName = readPresenceMemberName(numberInfo);
                    LogUtil.info(TAG, "@refreshCallLogs : (presence member) name: " + strNewName);

                    // Later sources are consulted only when the earlier ones give no name, so a
                    // presence name always wins over organization and contact names.
                    if(TextUtils.isEmpty(strNewName)) {
                        strNewName = readOrganizationMemberName(numberInfo);
                        LogUtil.info(TAG, "@refreshCallLogs : (organization member) name: " + strNewName);

                        if(strNewName == null || TextUtils.isEmpty(strNewName)) {
                            CallDetailInfo contactInfo = findLocalContact(numberInfo);
                            if(contactInfo != null) {
                                strNewName = contactInfo.getDisplayName();
                            }
                        }
                    }

                    LogUtil.info(TAG, "@refreshCallLogs : farEndNum= " + numberInfo + ", farEndName=" + strNewName);

                    // A row whose lookups all return null keeps the name already stored.
                    if(strNewName != null) {
                        SqliteDbAdapter.getInstance(getApplicationContext()).updateCallLogName(nRowId, strNewName);
                    }
                }

                mCursor.moveToNext();

                // Pauses 5 ms per row, which is also where an interrupt from
                // interruptRefreshThread lands: the loop breaks, the cursor is still closed,
                // mRefresh is cleared and the list is still notified. Example: 200 rows add at
                // least one second of sleeping to a full refresh.
                try{
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "@refreshCallLogs : InterruptedException in loop");
                    break;
                }
            }

            mCursor.close();

        } else {
            LogUtil.error(TAG, "@refreshCallLogs : mCursor is null");
        }

        // Cleared on both normal and interrupted exits; it stays set only if something above
        // throws.
        mRefresh = false;

        // Refresh message handler
        if(LogsListActivity.logsHandler != null) {
            Message refreshMessage = Message.obtain();
            refreshMessage.what = LogsListActivity.MESSAGE_UPDATE_LOGS;
            LogsListActivity.logsHandler.sendMessage(refreshMessage);
        }
    }

    ///////////////////////////////////////////////
    /// from here, start to public interfaces
    ///////////////////////////////////////////////
    public void requestCallLogRefresh(boolean isWorkerThread) {

        // With isWorkerThread true the refresh runs on a new maximum-priority thread; otherwise it
        // blocks the caller. In both modes a backup-list request is sent as soon as this method
        // reaches its end. In worker mode that happens right after the thread starts, not after
        // the refresh completes.
        LogUtil.debug(TAG, "@refreshCallLogs : useWorkerThread="+isWorkerThread);

        if(isWorkerThread) {
            // Because the thread field is never cleared, every worker request after the first goes
            // through this branch. A finished thread reports TERMINATED and so allows a new one to
            // start.
            if(mRefresh != false || mCallLogRefreshThread != null) {

                // A worker still running after the 20 ms wait means this request starts nothing;
                // the refresh already running is the only one.
                if(interruptRefreshThread() == false) {
                    LogUtil.error(TAG, "@refreshCallLogs : mCallLogRefreshThread is running -> return");
                } else {
                    mCallLogRefreshThread = new Thread(new Runnable() {
                        public void run() {
                            refreshCallLogs();
                        }
                    });

                    mCallLogRefreshThread.setPriority(Thread.MAX_PRIORITY);
                    mCallLogRefreshThread.start();
                }

            } else {
                mCallLogRefreshThread = new Thread(new Runnable() {
                    public void run() {
                        refreshCallLogs();
                    }
                });

                mCallLogRefreshThread.setPriority(Thread.MAX_PRIORITY);
                mCallLogRefreshThread.start();
            }

        } else {
            // The synchronous path neither checks nor updates mCallLogRefreshThread, so it can
            // overlap a worker refresh already in progress.
            refreshCallLogs();
        }

        sendBackupListRequest();
    }

    /**
     * Resets both interpreters' in-memory state; the stored call-log rows are left alone.
     */
    public void clearCallLogData() {

        LogUtil.debug(TAG, "clearCallLogData : process");

        if(mCallLogInterpreter != null) {
            mCallLogInterpreter.resetState();
        } else {
            LogUtil.error(TAG, "clearCallLogData : mCallLogInterpreter is null");
        }

        if(mCallNewLogInterpreter != null) {
            mCallNewLogInterpreter.clearFarEndInfo();
        } else {
            LogUtil.error(TAG, "clearCallLogData : mCallNewLogInterpreter is null");
        }
    }

    /**
     * Read from the default SharedPreferences under "pbx_support_new_calllog_pref", false when
     * never set.
     */
    public boolean isPbxSupportNewCallLog() {

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return mPreferences.getBoolean("pbx_support_new_calllog_pref", false);
    }

    public void setPbxSupportNewCallLog(boolean isEnabled) {

        LogUtil.debug(TAG, "setIsPBXSupportIPKTSNewCallLog : isSupport="+isEnabled);
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("pbx_support_new_calllog_pref", isEnabled);
        // commit writes synchronously, so the next isPbxSupportNewCallLog call sees the new value.
        editor.commit();
    }

    public void processIPKTSCallLogInfo(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSCallLogInfo : process");

        if(mCallLogInterpreter != null) {
            mCallLogInterpreter.processIPKTSCallLogInfo(byteArray, length);
        }
    }

    /**
     * Passes the payload to handleIgnoredIPKTSNewCallLog and then, for PREMIUM clients, asks for
     * the backup list unless ConnectionManager reports failover as completed. Other client types
     * send nothing and only log.
     */
    public void processIPKTSNewCallLogUpdateStart(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSNewCallLogUpdateStart : process");

        if(mCallNewLogInterpreter != null) {
            mCallNewLogInterpreter.handleIgnoredIPKTSNewCallLog(byteArray, length);
        }

        final VersionConfig versionConfig = VersionConfig.getInstance(getApplicationContext());
        VersionConfig.ClientType curClientType = versionConfig.getClientType();

        if (curClientType.equals(VersionConfig.ClientType.PREMIUM)) {

            final boolean checkFailoverComplete = ConnectionManager.getInstance(getApplicationContext()).isFailoverCompleted();

            if(checkFailoverComplete == false) {
                this.sendBackupListRequest();
            } else {
                LogUtil.error(TAG, "processIPKTSNewCallLogUpdateStart : PREMIUM FAILOVER COMPLETE TO LCM!!! -> do not send...");
            }

        } else {
            LogUtil.error(TAG, "processIPKTSNewCallLogUpdateStart : STANDARD -> waiting for ucpbx login...");
        }
    }

    /**
     * The read-confirm reply for one entry is only logged; its payload is not used.
     */
    public void processIPKTSNewCallLogReadConfirmOne(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSNewCallLogReadConfirmOne : process");
        // nothing
    }

    /**
     * Stores each record of a decoded backup list in list order. Before each insert, that record's
     * extra becomes the last transfer date-time, so after the loop it holds the last record's
     * value. A null list stores nothing and only asks the logs list to reload.
     */
    public void processIPKTSNewCallLogBackupList(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSNewCallLogBackupList : process");

        if(mCallNewLogInterpreter != null) {
            ArrayList<CallLogRecord> callLogNewList = mCallNewLogInterpreter.processIPKTSNewCallLogBackupList(byteArray, length);

            if(callLogNewList != null) {
                CallLogRecord callLogItem;
                String datetime;

                for(int i=0; i<callLogNewList.size(); i++) {
                    callLogItem = callLogNewList.get(i);
                    datetime = callLogItem.getExtra();
                    mCallNewLogInterpreter.setLastTransDateTime(datetime);
                    mCallNewLogInterpreter.addNewCallInfoToLogsDB(callLogItem, false);
                }

            } else {

                LogUtil.error(TAG, "processIPKTSNewCallLogBackupList : callNewLog list is null -> F1 cmd end !!");

                if(LogsListActivity.logsHandler != null) {
                    Message refreshMessage = Message.obtain();
                    refreshMessage.what = LogsListActivity.MESSAGE_UPDATE_LOGS;
                    LogsListActivity.logsHandler.sendMessage(refreshMessage);
                }
            }

        } else {
            LogUtil.error(TAG, "processIPKTSNewCallLogBackupList : mCallNewLogInterpreter is null");
        }
    }

    /**
     * Decodes one real-time record, whose subject is read as the previous transfer time and whose
     * extra as its own time. Both are parsed to long and the previous time is compared with the
     * interpreter's last stored time. When the previous time is newer, the record is not stored; a
     * backup-list request running from the stored time to this record's time is sent instead.
     */
    public void processIPKTSNewCallLogRealtimeOne(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSNewCallLogRealtimeOne : process");

        if(mCallNewLogInterpreter != null) {

            CallLogRecord callLogItem = mCallNewLogInterpreter.processIPKTSNewCallLogRealtimeOne(byteArray, length);

            if(callLogItem != null) {

                String strPreCallLogTransTime = callLogItem.getSubject();
                String strDevLastCallLogTransTime = mCallNewLogInterpreter.getLastTransDateTime();

                LogUtil.debug(TAG, "processIPKTSNewCallLogRealtimeOne : strPreCallLogTransTime=" + strPreCallLogTransTime);
                LogUtil.debug(TAG, "processIPKTSNewCallLogRealtimeOne : strDevLastCallLogTransTime=" + strDevLastCallLogTransTime);

                long preCallLogTransTime = CommonUtils.parseLong(strPreCallLogTransTime);
                long deviceLastTransTime = CommonUtils.parseLong(strDevLastCallLogTransTime);


                LogUtil.debug(TAG, "processIPKTSNewCallLogRealtimeOne : preCallLogTransTime=" + preCallLogTransTime);
                LogUtil.debug(TAG, "processIPKTSNewCallLogRealtimeOne : deviceLastTransTime=" + deviceLastTransTime);

                // Example: a parsed previous time of 1005 against a stored 1000 takes this branch;
                // 1000 against 1000 falls through and the record is stored.
                if(preCallLogTransTime > deviceLastTransTime) {
                    this.sendBackupListRequestWithReturn(callLogItem.getExtra());
                    return;
                }

                // Only a stored record advances the last transfer date-time, so a record skipped
                // above leaves it unchanged for the backup request.
                String datetime = callLogItem.getExtra();
                LogUtil.debug(TAG, "processIPKTSNewCallLogRealtimeOne : strCurrentCallLogTransTime=" + datetime);
                mCallNewLogInterpreter.setLastTransDateTime(datetime);
                mCallNewLogInterpreter.addNewCallInfoToLogsDB(callLogItem, true);

                // Refresh message handler
                if(LogsListActivity.logsHandler != null) {
                    Message refreshMessage = Message.obtain();
                    refreshMessage.what = LogsListActivity.MESSAGE_UPDATE_LOGS;
                    LogsListActivity.logsHandler.sendMessage(refreshMessage);
                }

            } else {
                LogUtil.error(TAG, "processIPKTSNewCallLogRealtimeOne : callNewLog is null");
            }
        } else {
            LogUtil.error(TAG, "processIPKTSNewCallLogRealtimeOne : mCallNewLogInterpreter is null");
        }
    }

    public void processIPKTSNewCallLogInfoForHuntAndSpeed(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSNewCallLogInfoForHuntAndSpeed : process");

        if(mCallNewLogInterpreter != null) {
            mCallNewLogInterpreter.processIPKTSNewCallLogHuntAndSpeed(byteArray, length);
        }
    }

    public void processIPKTSNewCallLogReadConfirmAll(byte[] byteArray, int length) {

        LogUtil.debug(TAG, "processIPKTSNewCallLogReadConfirmAll : process");

        if(mCallNewLogInterpreter != null) {
            mCallNewLogInterpreter.processIPKTSNewCallLogReadConfirmAll(byteArray, length);
        } else {
            LogUtil.error(TAG, "processIPKTSNewCallLogReadConfirmAll : mCallNewLogInterpreter is null");
        }
    }

    /**
     * Sends message 40054 whose payload is the last transfer date-time followed by sixteen '0'
     * characters. Nothing is sent when that date-time is empty or PhoneService.commonMsgHandler is
     * null.
     */
    public void sendBackupListRequest() {

        LogUtil.debug(TAG, "sendIPKTSNewCallLogBackupListRequest : process");

        if(mCallNewLogInterpreter != null) {

            String lastLogTransDateTime = mCallNewLogInterpreter.getLastTransDateTime();
            LogUtil.debug(TAG, "sendIPKTSNewCallLogBackupListRequest : lastLogTransDateTime = " + lastLogTransDateTime);

            if(!TextUtils.isEmpty(lastLogTransDateTime)) {

                if (PhoneService.commonMsgHandler  != null) {
                    Message msg = Message.obtain();
                    msg.what = 40054;
                    // Same concatenated layout as sendBackupListRequestWithReturn, with the zeros
                    // in place of the second date-time.
                    String newdatetime = lastLogTransDateTime + "0000000000000000";
                    msg.obj = (Object) newdatetime;
                    PhoneService.commonMsgHandler.sendMessage(msg);
                }

            } else {
                LogUtil.error(TAG, "sendIPKTSNewCallLogBackupListRequest : lastLogTransDateTime is invalid");
            }
        } else {
            LogUtil.error(TAG, "sendIPKTSNewCallLogBackupListRequest : mCallNewLogInterpreter is null");
        }
    }

    /**
     * Sends message 40054 with the last transfer date-time followed directly by the given
     * date-time; an empty argument returns before anything else is checked.
     */
    public void sendBackupListRequestWithReturn(String currentLogTransDateTime) {

        LogUtil.debug(TAG, "sendIPKTSNewCallLogBackupListRequestWithReturn : process currentLogTransDateTime = " + currentLogTransDateTime);

        if(TextUtils.isEmpty(currentLogTransDateTime)) return;

        if(mCallNewLogInterpreter != null) {

            String lastLogTransDateTime = mCallNewLogInterpreter.getLastTransDateTime();
            LogUtil.debug(TAG, "sendIPKTSNewCallLogBackupListRequestWithReturn : lastLogTransDateTime = " + lastLogTransDateTime);

            if(!TextUtils.isEmpty(lastLogTransDateTime)) {

                if (PhoneService.commonMsgHandler  != null) {
                    Message msg = Message.obtain();
                    msg.what = 40054;
                    String newdatetime = lastLogTransDateTime + currentLogTransDateTime;
                    msg.obj = (Object) newdatetime;
                    PhoneService.commonMsgHandler.sendMessage(msg);
                }

            } else {
                LogUtil.error(TAG, "sendIPKTSNewCallLogBackupListRequestWithReturn : lastLogTransDateTime is invalid");
            }
        } else {
            LogUtil.error(TAG, "sendIPKTSNewCallLogBackupListRequestWithReturn : mCallNewLogInterpreter is null");
        }
    }

    /**
     * Takes the "datetime" of the first row from fetchCallAllLogsTimeDesc for the current user key
     * and converts it with convertDateTimeToIPKTSFormat. It sends the result as message 40055. An
     * empty table, an empty conversion or a missing commonMsgHandler sends nothing.
     */
    public void sendReadConfirmAll() {

        LogUtil.debug(TAG, "sendIPKTSNewCallLogReadConfirmAll : process");

        String lastDateTime;
        String hexDateTime;

        if(mCallNewLogInterpreter != null) {

            SqliteDbAdapter mLogDb = SqliteDbAdapter.getInstance(getApplicationContext());

            if(mLogDb != null) {

                Cursor mCursor = mLogDb.fetchCallAllLogsTimeDesc(CommonPrefs.getUserKey(getApplicationContext()));

                if(mCursor != null) {

                    if(mCursor.getCount() > 0) {

                        lastDateTime = mCursor.getString(mCursor.getColumnIndex("datetime"));
                        hexDateTime = mCallNewLogInterpreter.convertDateTimeToIPKTSFormat(lastDateTime);

                        LogUtil.debug(TAG, "sendIPKTSNewCallLogReadConfirmAll : lastDateTime = " + lastDateTime);
                        LogUtil.debug(TAG, "sendIPKTSNewCallLogReadConfirmAll : hexLastDateTime = " + hexDateTime);

                        if(!TextUtils.isEmpty(hexDateTime)) {

                            if (PhoneService.commonMsgHandler  != null) {
                                Message msg = Message.obtain();
                                msg.what = 40055;
                                msg.obj = (Object) hexDateTime;
                                PhoneService.commonMsgHandler.sendMessage(msg);
                            }

                        } else {
                            LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmAll : hexLastDateTime is invalid");
                        }
                    } else {
                        LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmAll : cursor is empty");
                    }

                    // Closed on both the empty and non-empty paths; only a null cursor skips this.
                    mCursor.close();

                } else {
                    LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmAll : cursor is null");
                }
            } else {
                LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmAll : mDb is null");
            }
        } else {
            LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmAll : mCallNewLogInterpreter is null");
        }
    }

    /**
     * Converts the date-time with convertDateTimeToIPKTSFormat and sends message 40056 with
     * "date_time", "number" and "call_type" in its data bundle. An empty conversion or a missing
     * commonMsgHandler sends nothing.
     */
    public void sendReadConfirmOne(String dateTime, String farEnd, byte callType) {

        LogUtil.debug(TAG, "sendIPKTSNewCallLogReadConfirmOne : process");

        if(mCallNewLogInterpreter != null) {

            String strHexDateTime = mCallNewLogInterpreter.convertDateTimeToIPKTSFormat(dateTime);
            if(!TextUtils.isEmpty(strHexDateTime)) {

                if (PhoneService.commonMsgHandler  != null) {

                    Message msg = Message.obtain();
                    msg.what = 40056;

                    Bundle data = new Bundle();
                    data.putString("date_time", strHexDateTime);
                    data.putString("number", farEnd);
                    // The byte is widened to int with its sign, so for example (byte) 0x80 is
                    // stored as -128, not 128.
                    data.putInt("call_type", callType);
                    msg.setData(data);

                    PhoneService.commonMsgHandler.sendMessage(msg);
                }

            } else {
                LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmOne : hexDateTime is invalid");
            }

        } else {
            LogUtil.error(TAG, "sendIPKTSNewCallLogReadConfirmOne : mCallNewLogInterpreter is null");
        }
    }
    ///////////////////////////////////////////////
    /// from here, end to public interfaces
    ///////////////////////////////////////////////
}
