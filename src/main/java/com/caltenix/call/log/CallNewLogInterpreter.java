/*
 * Turns call log records that arrive from the PBX as raw bytes into rows of the app's call log
 * database, and keeps the missed-call count, missed-call notifications and live caller-name
 * display in step. Byte payloads are hex-encoded and cut at fixed offsets by parseCallLogHex into
 * CallLogRecord objects. addNewCallInfoToLogsDB takes such a record, resolves the far-end name
 * through presence members, organization members and device contacts, then writes the row. One
 * shared instance holds the far-end slots, the last member key and three cursors between these
 * calls. The last applied transfer time and the read-confirm-all time persist in default shared
 * preferences.
 */
package com.caltenix.call.log;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.CallDetailInfo;
import com.caltenix.ipkts.CallLogParser;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import account2.VersionConfig.PbxType;
import app.tenant.TenantPrefixEditor;
import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import presence.LogDisplayEnums.IconType;
import presence.LogDisplayEnums.LogType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Interprets IPKTS new call log data and stores it in the call logs DB.
 */
public class CallNewLogInterpreter extends ContextWrapper {

    private static final String LOG_TAG = "CallNewLogInterpreter";

    /**
     * Adapter for the app's SQLite log, organization and presence tables. It is obtained once in
     * the constructor and used for every database read and write here except
     * getLastCallLogDateTimeFromDb, which fetches its own instance through the application
     * context.
     */
    private SqliteDbAdapter database;
    /**
     * Read for two settings: the client type, which decides whether organization members are
     * searched at all, and the PBX type, which picks the caller-name parameter key in
     * processIPKTSNewCallLogHuntAndSpeed.
     */
    private VersionConfig settingsManager;

    // for far-end numbers
    private String[] farEndNumbers = new String[2];
    /**
     * Paired by index with farEndNumbers. searchMemberInfo fills one index of both arrays, and the
     * callers then read it back. Every call in this class uses index 0. clearFarEndInfo empties
     * both indexes, while addNewCallInfoToLogsDB and the ctiMsg 33 and 46 events empty index 0
     * only.
     */
    private String[] farEndNames = new String[2];
    /**
     * A value of -1 means no member matched. readPresenceMember and readOrganizationMember
     * overwrite it on a hit. addNewCallInfoToLogsDB resets it before its lookup, and
     * addCallInfoToLogsDB resets it at its end, so a key found for one record does not get stored
     * with the next.
     */
    private int farEndMemberKey = -1;

    // for contacts search
    private String lastSearchedNumber = null;
    /**
     * Created lazily: getLocalContactFromData sets it on each call, and queryContactByNumber fills
     * it from the base context if it is still null. lastSearchedNumber, declared above, keeps the
     * number that last matched a device contact until a call ends or a record is finished.
     */
    private ContentResolver contentResolver = null;

    /**
     * In-memory copy of the read-confirm-all time. getLastReadConfirmAllDateTime reloads it from
     * preferences on every call, so the preference, not this field, decides what a reader sees.
     */
    private String lastReadConfirmAllDateTime;
    /**
     * 16-character hex transfer time of the last applied log. parseCallLogHex compares each
     * incoming record's current transfer time against this value, through getLastTransDateTime, to
     * skip a repeat.
     */
    private String lastTransDateTime;

    /**
     * Kept as fields so that clearCursors can close whatever is still open. Each reader closes its
     * cursor after use. processCallbackDone and the two read-confirm methods close the previous
     * content of cursor before reusing the field.
     */
    private Cursor presenceCursor, organizationCursor, cursor;
    /**
     * Lazily created singleton. clearCursors sets it back to null, so the next getInstance builds
     * a fresh object with empty far-end slots and no cached cursors.
     */
    private static CallNewLogInterpreter instance;

    /**
     * Private, so objects come only through getInstance. The given context becomes the
     * ContextWrapper base, which getApplicationContext, getString, getResources and
     * getContentResolver below delegate to.
     */
    private CallNewLogInterpreter(Context context) {
        super(context);
        database = SqliteDbAdapter.getInstance(context);
        settingsManager = VersionConfig.getInstance(context);
    }

    /**
     * sending message for CallStatusActivity
     */
    private void sendCallerNameMessage(String farEndNum, String farEndName) {
        DebugLogger.LogUtil.info(LOG_TAG, "@sendCallerNameDisplayHandlerMessage : number=" + farEndNum + ", name=" + farEndName);
        Bundle data = new Bundle();
        data.putString("callerNumber", farEndNum);
        data.putString("callerName", farEndName);
        // Nothing is sent when PhoneService has no shared handler, and the caller gets no sign of
        // it. The Bundle keys callerNumber and callerName must match what that handler reads. The
        // message is queued with a 1500 ms delay instead of being delivered at once.
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40048;
            msg.setData(data);
            PhoneService.commonMsgHandler.sendMessageDelayed(msg, 1500);
        }
    }

    /**
     * sending message for CallStatusActivity
     */
    private void sendHuntGroupDisplayMessage(CallStatusActivity.CallState status, String callerName, String huntGroupNumName) {
        DebugLogger.LogUtil.info(LOG_TAG, "@sendHuntGroupDisplayHandlerMessage : status=" + status + ", callerName=" + callerName
                        + ", huntGroupNumName=" + huntGroupNumName);
        // The call state travels in msg.obj and the two strings travel in the Bundle. As in
        // sendCallerNameMessage, nothing is sent without the PhoneService handler, and delivery
        // waits 1500 ms.
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40063;
            msg.obj = status;
            Bundle data = new Bundle();
            data.putString("callerName", callerName);
            data.putString("huntGroupNumName", huntGroupNumName);
            msg.setData(data);
            PhoneService.commonMsgHandler.sendMessageDelayed(msg, 1500);
        }
    }

    /**
     * Closes each of the singleton's three cursors that is set, then discards the instance. When
     * no instance exists, it only resets the field. Far-end slots, the member key and the
     * remembered contact number are lost with the old object.
     */
    protected static void clearCursors() {
        if (instance != null) {
            if (instance.presenceCursor != null) instance.presenceCursor.close();
            if (instance.organizationCursor != null) instance.organizationCursor.close();
            if (instance.cursor != null) instance.cursor.close();
        }
        instance = null;
    }

    /**
     * Fast query of the last call log in the DB
     * 
     * @return LastCallLogInfo string (16 hex chars) or default value
     */
    private String getLastCallLogDateTimeFromDb() {
        DebugLogger.LogUtil.debug(LOG_TAG, "getCurrentDeviceLastCallLogFromDB : process");
        SqliteDbAdapter db = SqliteDbAdapter.getInstance(getApplicationContext());
        if (db != null) {
            // Queries the call logs for the current user key in descending time order and reads
            // the datetime column of the cursor's current row.
            Cursor cursor = db.fetchCallAllLogsTimeDesc(CommonPrefs.getUserKey(getApplicationContext()));
            if (cursor != null) {
                if (cursor.getCount() >= 1) {
                    String dateAndTime = cursor.getString(cursor.getColumnIndex("datetime"));
                    DebugLogger.LogUtil.debug(LOG_TAG, "getCurrentDeviceLastCallLogFromDB : dateAndTime=" + dateAndTime);

                    // Only a 19-character value in the form yyyy-MM-dd HH:mm:ss is converted. The
                    // two-digit year at positions 2 to 3 and each later field are parsed as
                    // decimal and written as two uppercase hex digits with %02X. For example, a
                    // year part of 23 becomes 17, a day of 15 becomes 0F and a minute of 45
                    // becomes 2D. Four zeros fill the millisecond field, giving 16 characters.
                    if (!TextUtils.isEmpty(dateAndTime) && dateAndTime.length() == 19) {
                        String year = String.format("%02X", Integer.valueOf(dateAndTime.substring(2, 4)));
                        String month = String.format("%02X", Integer.valueOf(dateAndTime.substring(5, 7)));
                        String day = String.format("%02X", Integer.valueOf(dateAndTime.substring(8, 10)));
                        String hour = String.format("%02X", Integer.valueOf(dateAndTime.substring(11, 13)));
                        String minute = String.format("%02X", Integer.valueOf(dateAndTime.substring(14, 16)));
                        String second = String.format("%02X", Integer.valueOf(dateAndTime.substring(17, 19)));
                        String miliiSecond = "0000"; // there's no info about Milli Second

                        String result = year + month + day + hour + minute + second + miliiSecond;
                        // Closed before the early return, because the close at the end of the
                        // block is skipped on this path.
                        cursor.close();

                        DebugLogger.LogUtil.debug(LOG_TAG, "getCurrentDeviceLastCallLogFromDB : result=" + result);
                        return result;
                    }
                }
                cursor.close();
            }
        }

        // getLastTransDateTime treats all zeros as nothing stored. A missing adapter, a null
        // cursor, an empty result and a datetime of any other length all lead here.
        return "0000000000000000"; // if no data or error, just return 0
    }

    /**
     * Creates the singleton on first use with the given context. Later calls ignore their context
     * argument and return the existing object.
     */
    protected static CallNewLogInterpreter getInstance(Context context) {
        initInstance(context);
        return instance;
    }

    /**
     * look-up into the device contacts
     */
    private CallDetailInfo getLocalContactFromData(String findNumber, boolean bIsInternal) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@getLocalContactFromData : process findNumber " + findNumber + " isInternal " + bIsInternal);

        // An empty number returns null before any contacts query runs.
        if (findNumber.length() == 0) {
            DebugLogger.LogUtil.error(LOG_TAG, "@getLocalContactFromData : searching info is empty");
            return null;
        }

        // Refreshes the shared resolver from the application context so that queryContactByNumber
        // uses it.
        contentResolver = getApplicationContext().getContentResolver();
        String[] strResultInfo = new String[0];
        if (!bIsInternal) {

            // try each dial plan variant of the number
            for (int i = 0; i < 8; i++) {
                // Tries eight dial-rule rewrites of the number in order, indexes 0 to 7, and stops
                // at the first that matches a device contact. lastSearchedNumber keeps the
                // original input, not the rewrite that matched. A later searchMemberInfo call
                // therefore rewrites from that same input again.
                strResultInfo = queryContactByNumber(DialRuleInfo.getInstance().modifiedDigitsWithCases(i, findNumber, false));
                if (strResultInfo != null) {
                    DebugLogger.LogUtil.debug(LOG_TAG, "@getLocalContactFromData : found result info");
                    lastSearchedNumber = findNumber;
                    break;
                }
            }

            // When no rewrite matched, strResultInfo holds the null from the last query, and the
            // method reports no contact.
            if (strResultInfo == null) {
                DebugLogger.LogUtil.warn(LOG_TAG, "@getLocalContactFromData : result info is empty");
                return null;
            }

            // if find number is internal
        } else {
            // Internal numbers are matched once, as given, without dial-rule rewriting.
            strResultInfo = queryContactByNumber(findNumber);

            if (strResultInfo == null) {
                DebugLogger.LogUtil.warn(LOG_TAG, "@getLocalContactFromData : result info is empty");
                return null;
            }

            lastSearchedNumber = findNumber;
        }

        // The contact id goes into the subtitle, the display name into the display name, and the
        // number as stored on the contact into the detail. searchMemberInfo uses only the display
        // name.
        CallDetailInfo contactInfo = new CallDetailInfo();
        String contactId = strResultInfo[0];
        String displayName = strResultInfo[1];
        String number = strResultInfo[2];

        contactInfo.setSubtitle(contactId);
        contactInfo.setDisplayName(displayName);
        contactInfo.setDetail(number);

        return contactInfo;
    }

    private static void initInstance(Context context) {
        if (instance == null) instance = new CallNewLogInterpreter(context);
    }

    /**
     * Parses one call log entry given as hex string.
     */
    private CallLogRecord parseCallLogHex(String strHex, boolean hasTwoDate) {
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : hasPreTransDateTime=" + hasTwoDate);

        // A null string gives null. A string shorter than 174 characters, or 190 when hasTwoDate
        // is set, throws from substring, so both callers pass exactly those lengths.
        if (strHex == null) return null;
        // Fixed hex layout with two characters per byte: an 8-byte call time, a 26-byte number, a
        // 32-byte name, a 2-byte port and a 2-byte co value, then nine one-byte flags from
        // direction to read confirm ending at character 158. An 8-byte current transfer time
        // follows, for 174 characters or 87 bytes in all.
        String strCallDateTime = strHex.substring(0, 16);
        String strNumber = strHex.substring(16, 68);
        String strName = strHex.substring(68, 132);
        String strAscPort = strHex.substring(132, 136);
        String strAscCo = strHex.substring(136, 140);
        String strDirection = strHex.substring(140, 142);
        String strUnanswer = strHex.substring(142, 144);
        String strCallbackDone = strHex.substring(144, 146);
        String strCallType = strHex.substring(146, 148);
        String strExtType = strHex.substring(148, 150);
        String strIntType = strHex.substring(150, 152);
        String strDisplaySec = strHex.substring(152, 154);
        String strAbsenceReason = strHex.substring(154, 156);
        String strReadConfirm = strHex.substring(156, 158);

        String strCurrentCallLogTransTime = strHex.substring(158, 174);
        String strPreCallLogTransTime = "0000000000000000";
        // With hasTwoDate, an 8-byte previous transfer time follows, for 190 characters or 95
        // bytes, the size processIPKTSNewCallLogRealtimeOne requires. Otherwise the previous time
        // stays all zeros.
        if (hasTwoDate) {
            strPreCallLogTransTime = strHex.substring(174, 190);
        }

        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strCallDateTime=" + strCallDateTime);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strNumber=" + strNumber);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strName=" + strName);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strAscPort=" + strAscPort);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strAscCo=" + strAscCo);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strDirection=" + strDirection);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strUnanswer=" + strUnanswer);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strCallbackDone=" + strCallbackDone);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strCallType=" + strCallType);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strExtType=" + strExtType);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strIntType=" + strIntType);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strDisplaySec=" + strDisplaySec);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strAbsenceReason=" + strAbsenceReason);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strReadConfirm=" + strReadConfirm);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strCurrentCallLogTransTime=" + strCurrentCallLogTransTime);
        if (hasTwoDate) {
            DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strPreCallLogTransTime=" + strPreCallLogTransTime);
        }

        // The flag bytes and the two 2-byte fields are converted with CommonUtils before the
        // repeat check below, so a record that is then skipped has still been converted.
        byte bAbsenceReason = CommonUtils.parseByte(strAbsenceReason);
        int iAscCo = CommonUtils.parseInt(strAscCo);
        int iAscPort = CommonUtils.parseInt(strAscPort);
        byte bCallbackDone = CommonUtils.parseByte(strCallbackDone);
        byte bCallType = CommonUtils.parseByte(strCallType);
        byte bDirection = CommonUtils.parseByte(strDirection);
        byte bDisplaySec = CommonUtils.parseByte(strDisplaySec);
        byte bExtType = CommonUtils.parseByte(strExtType);
        byte bIntType = CommonUtils.parseByte(strIntType);
        byte bReadConfirm = CommonUtils.parseByte(strReadConfirm);
        byte bUnanswer = CommonUtils.parseByte(strUnanswer);

        // skip a log that was already applied
        if (getLastTransDateTime().equals(strCurrentCallLogTransTime)) {
            // Only exact equality with the stored last transfer time counts as a repeat, so an
            // older or newer time passes. When no preference is saved, getLastTransDateTime
            // queries the database, which can happen once per parsed record.
            DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : this los should not be applied. -> pass !! ");
            return null;
        }

        // parse Name
        String strNameTemp = CommonUtils.hexToAscii(strName).trim();
        // Padding is removed by trimming the ASCII view of the name field. A name that trims to
        // nothing becomes null rather than an empty string, and the record is kept.
        if (TextUtils.isEmpty(strNameTemp)) {
            DebugLogger.LogUtil.error(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : remove padding strName is null");

            strName = null;
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : remove padding strName=" + strNameTemp);
            // The trimmed text is turned back into hex and then into bytes, so the charset decode
            // below sees the name without its padding.
            String strNoPaddingHex = CommonUtils.stringToHexChars(strNameTemp);
            DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : recovery no padding hex strName =" + strNoPaddingHex);

            byte[] data = null;
            try {
                // A conversion failure is only logged. data stays null, and the name becomes null
                // below.
                data = CommonUtils.hexStringToBytes(strNoPaddingHex);
            } catch (Exception e) {
                DebugLogger.LogUtil.error(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : hex strName to byte-array convert error="
                        + e.getLocalizedMessage());
            } finally {
                if (data == null) {
                    DebugLogger.LogUtil.error(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : data is null");
                }
            }

            if (data == null) {
                strName = null;
            } else {
                DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : hex strName to byte-array converted data length="
                        + data.length);

                // The decoder receives the current PBX type and the PBX nation code from
                // DialRuleInfo along with the bytes. A result that trims to empty sets the name to
                // null.
                PbxType pbxType = VersionConfig.getInstance(getApplicationContext()).getPbxType();
                strName = CharsetUtil.decode(getApplicationContext(), data, pbxType, DialRuleInfo.getPbxNationCode(getApplicationContext()))
                        .trim();

                if (strName != null && strName.length() > 0) {
                    DebugLogger.LogUtil.error(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : decoded strName=" + strName);
                } else {
                    DebugLogger.LogUtil.error(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : decoded strName is empty");
                    strName = null;
                }
            }
        }

        // parse Number
        String strNumberTemp = CommonUtils.hexToAscii(strNumber).trim();
        // A blank number drops the whole record, while a missing name does not. The record keeps
        // the trimmed ASCII number, but the name keeps its charset-decoded form.
        if (TextUtils.isEmpty(strNumberTemp)) {
            return null;
        }

        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : ==================================");
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bAbsenceReason = " + bAbsenceReason);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : iAscCo = " + iAscCo);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : iAscPort = " + iAscPort);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bCallbackDone = " + bCallbackDone);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bCallType = " + bCallType);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bDirection = " + bDirection);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bDisplaySec = " + bDisplaySec);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bExtType = " + bExtType);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bIntType = " + bIntType);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strName = " + strName);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : strNumber = " + strNumberTemp);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bReadConfirm = " + bReadConfirm);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : bUnanswer = " + bUnanswer);
        DebugLogger.LogUtil.debug(LOG_TAG, "interpretIPKTSNewCallLogHextoObject : ==================================");

        // Arguments follow the constructor's order. addNewCallInfoToLogsDB reads them back through
        // getters, and its local names show the pairing: the absence reason comes back through
        // getCallType, the call time through getNumber and the number through getLabel. A reorder
        // here must be mirrored there and in addCallInfoToLogsDB.
        return new CallLogRecord(bAbsenceReason,
                iAscCo,
                iAscPort,
                bCallbackDone,
                strCallDateTime,
                bCallType,
                bDirection,
                bDisplaySec,
                bExtType,
                bIntType,
                strName,
                strNumberTemp,
                strPreCallLogTransTime,
                bReadConfirm,
                strCurrentCallLogTransTime,
                bUnanswer);
    }

    /**
     * Notification for missed call
     */
    private void notifyMissedCall(int idx, String strCallid, String mStatus, String strNumber, int memberkey) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : index =" + idx + ", callId=" + strCallid + ", mStatus=" + mStatus + ", number="
                + strNumber + ", memberKey=" + memberkey);
        // Returns unless the status string equals MISSED. addNewCallInfoToLogsDB always passes
        // MISSED, so unread unanswered records get a notification whether they were stored as
        // missed or as callback done.
        if (!mStatus.equals(CallStatusActivity.CallState.MISSED.toString())) return;

        DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : Missed number is not empty. ");

        // The extras menu_string, log_type, number, who, pure_message, message, count and
        // member_key make up the intent handed to NotificationHelper.notifyAlarm. count is always
        // 1, and message and pure_message carry the same text.
        Intent intent = new Intent();
        intent.putExtra("menu_string", getString(R.string.all));
        intent.putExtra("log_type", "callLog");

        Locale locale = getResources().getConfiguration().locale;
        DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : local language= " + locale.getLanguage());
        DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : strFarEndName[ " + idx + "]: " + farEndNames[idx]);
        DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : strFarEndNum[ " + idx + "]: " + farEndNumbers[idx]);

        intent.putExtra("number", strNumber);

        // Italian puts the missed-call text before the caller
        String who, message;
        // The label falls back from the far-end name in slot idx, to its number, to the localized
        // unknown string. In Italian the missed-call text comes first and the caller follows. In
        // any other language the caller comes first, so a name N gives N followed by the
        // missed-call string.
        if (!TextUtils.isEmpty(farEndNames[idx])) { // In case of farEndName
            if (locale.getLanguage().equals("it")) {
                message = getString(R.string.call_missed_noti_string) + farEndNames[idx];
            } else {
                message = farEndNames[idx] + getString(R.string.call_missed_noti_string);
            }
            who = farEndNames[idx];
        } else {
            if (!TextUtils.isEmpty(farEndNumbers[idx])) { // In case of farEndNumber
                if (locale.getLanguage().equals("it")) {
                    message = getString(R.string.call_missed_noti_string) + farEndNumbers[idx];
                } else {
                    message = farEndNumbers[idx] + getString(R.string.call_missed_noti_string);
                }
                who = farEndNumbers[idx];
            } else {
                if (locale.getLanguage().equals("it")) {
                    message = getString(R.string.call_missed_noti_string) + farEndNames[idx];
                } else {
                    message = getString(R.string.unknown) + getString(R.string.call_missed_noti_string);
                }
                who = getString(R.string.unknown);
            }
        }

        intent.putExtra("who", who);
        intent.putExtra("pure_message", message);
        intent.putExtra("message", message);
        intent.putExtra("count", 1);
        intent.putExtra("member_key", memberkey);

        // Every missed-call notification is posted with the same CALL category and the same
        // numeric argument. who carries the same fallback chain as the message text.
        NotificationHelper.notifyAlarm(getApplicationContext(), "CALL", 206, intent);
    }

    private void processCallbackDone(String number) {
        DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : number=" + number);

        // Closes whatever the shared cursor held before the field is reused. This also happens on
        // the null-number return just below.
        if (cursor != null) cursor.close();

        if (number == null) {
            return;
        }

        // Fetches missed-call rows for the number. The exact string comparison in the loop is the
        // final filter, so a returned row whose numberinf differs in any character stays missed.
        cursor = database.queryMissedCallLogsByNumber(getApplicationContext(), number);

        if (cursor != null) {

            DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : getCount=" + cursor.getCount());

            if (cursor.getCount() > 0) {
                // Walks rows from the cursor's current position to the end. The column reads only
                // feed the log lines, and the only write is the type and icon update.
                while (!cursor.isAfterLast()) {
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
                    int iconType = cursor.getInt(cursor.getColumnIndex("icon_type"));
                    String dateInf = cursor.getString(cursor.getColumnIndex("dateinf"));
                    String timeInf = cursor.getString(cursor.getColumnIndex("timeinf"));
                    String numberInf = cursor.getString(cursor.getColumnIndex("numberinf"));
                    int peerKey = cursor.getInt(cursor.getColumnIndex("peer_key"));
                    String usedColineno = cursor.getString(cursor.getColumnIndex("used_colineno"));
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String dateTime = cursor.getString(cursor.getColumnIndex("datetime"));
                    String contents = cursor.getString(cursor.getColumnIndex("contents"));
                    int user_key = cursor.getInt(cursor.getColumnIndex("uid"));
                    int callType = cursor.getInt(cursor.getColumnIndex("caller_type"));
                    int readConfirm = cursor.getInt(cursor.getColumnIndex("read_confirm"));
                    String usedColineport = cursor.getString(cursor.getColumnIndex("used_colineport"));
                    int extType = cursor.getInt(cursor.getColumnIndex("ext_type"));
                    int intType = cursor.getInt(cursor.getColumnIndex("int_type"));
                    int displaySec = cursor.getInt(cursor.getColumnIndex("display_sec"));
                    int absenceReason = cursor.getInt(cursor.getColumnIndex("absence_reason"));

                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : rowId=" + rowId);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : serviceType=" + serviceType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : iconType=" + iconType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : dateInfo=" + dateInf);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : timeInfo=" + timeInf);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : numberInfo=" + numberInf);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : peerKey=" + peerKey);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : usedColineno=" + usedColineno);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : firstName=" + firstName);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : datetime=" + dateTime);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : contents=" + contents);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : user_key=" + user_key);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : callType=" + callType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : readConfirm=" + readConfirm);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : usedColineport=" + usedColineport);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : extType=" + extType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : intType=" + intType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : displaySec=" + displaySec);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : absenceReason=" + absenceReason);

                    // for check missed call or callback done
                    if (number.equals(numberInf)) {
                        DebugLogger.LogUtil.info(LOG_TAG, "@processCallbackdone : change to callback-done ");
                        // Stores the callback-done log type and icon as enum ordinals. Reordering
                        // LogType or IconType would therefore change which values existing and new
                        // rows mean.
                        database.updateCallLogType(rowId, LogType.LOG_CALLBACKDONE.ordinal(), IconType.ICON_CALLBACKDONE.ordinal());
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                DebugLogger.LogUtil.error(LOG_TAG, "@processCallbackdone : mCursor count is empty");
            }
            cursor.close();
        } else {
            DebugLogger.LogUtil.error(LOG_TAG, "@processCallbackdone : mCursor is null");
        }
    }

    /**
     * Method for processing readConfirm all of MISSED_CALL
     * 
     * @param callNewLogDataTime
     *            hex date time up to which missed calls are marked as read
     */
    private void processMissedReadConfirmAll(String callNewLogDataTime) {
        DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : callDateTime=" + callNewLogDataTime);

        // Releases the previous shared cursor before the field holds the new query.
        if (cursor != null) cursor.close();

        // Loads every row of the missed-call type, read or not. A row that is already read is
        // updated again if its time qualifies.
        cursor = database.fetchLogsByType(getApplicationContext(), LogType.LOG_MISSED_CALL.ordinal());

        if (cursor != null) {
            DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : getCount=" + cursor.getCount());

            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
                    int iconType = cursor.getInt(cursor.getColumnIndex("icon_type"));
                    String dateInf = cursor.getString(cursor.getColumnIndex("dateinf"));
                    String timeInf = cursor.getString(cursor.getColumnIndex("timeinf"));
                    String numberInf = cursor.getString(cursor.getColumnIndex("numberinf"));
                    int peerKey = cursor.getInt(cursor.getColumnIndex("peer_key"));
                    String usedColineno = cursor.getString(cursor.getColumnIndex("used_colineno"));
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String dateTime = cursor.getString(cursor.getColumnIndex("datetime"));
                    String contents = cursor.getString(cursor.getColumnIndex("contents"));
                    int user_key = cursor.getInt(cursor.getColumnIndex("uid"));
                    int callType = cursor.getInt(cursor.getColumnIndex("caller_type"));
                    int readConfirm = cursor.getInt(cursor.getColumnIndex("read_confirm"));
                    String usedColineport = cursor.getString(cursor.getColumnIndex("used_colineport"));
                    int extType = cursor.getInt(cursor.getColumnIndex("ext_type"));
                    int intType = cursor.getInt(cursor.getColumnIndex("int_type"));
                    int displaySec = cursor.getInt(cursor.getColumnIndex("display_sec"));
                    int absenceReason = cursor.getInt(cursor.getColumnIndex("absence_reason"));

                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : rowId=" + rowId);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : serviceType=" + serviceType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : iconType=" + iconType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : dateInfo=" + dateInf);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : timeInfo=" + timeInf);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : numberInfo=" + numberInf);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : peerKey=" + peerKey);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : usedColineno=" + usedColineno);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : firstName=" + firstName);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : datetime=" + dateTime);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : contents=" + contents);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : user_key=" + user_key);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : callType=" + callType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : readConfirm=" + readConfirm);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : usedColineport=" + usedColineport);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : extType=" + extType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : intType=" + intType);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : displaySec=" + displaySec);
                    DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : absenceReason=" + absenceReason);

                    // Rows whose datetime is not 19 characters are skipped and stay unread. The
                    // others are rewritten into the same 16-character hex form that
                    // getLastCallLogDateTimeFromDb builds, so both sides of the comparison share
                    // one layout.
                    if (!TextUtils.isEmpty(dateTime) && dateTime.length() == 19) {
                        String year = String.format("%02X", Integer.valueOf(dateTime.substring(2, 4)));
                        String month = String.format("%02X", Integer.valueOf(dateTime.substring(5, 7)));
                        String day = String.format("%02X", Integer.valueOf(dateTime.substring(8, 10)));
                        String hour = String.format("%02X", Integer.valueOf(dateTime.substring(11, 13)));
                        String minute = String.format("%02X", Integer.valueOf(dateTime.substring(14, 16)));
                        String second = String.format("%02X", Integer.valueOf(dateTime.substring(17, 19)));
                        String miliiSecond = "0000"; // there's no info about
                                                     // Milli Second

                        String dateAndTime = year + month + day + hour + minute + second + miliiSecond;
                        DebugLogger.LogUtil.debug(LOG_TAG, "processMissedReadConfirmAll : dateAndTime=" + dateAndTime);

                        // A row is marked read when its time is at or before the PBX's
                        // read-confirm-all time. The fields have fixed widths with the year first,
                        // so a larger value is a later time. The row side always has zero
                        // milliseconds, so a row in the same second as the cutoff counts as read.
                        if (CommonUtils.parseLong(callNewLogDataTime) >= CommonUtils.parseLong(dateAndTime)) {
                            DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : change to read ");
                            database.updateReadConfirm(rowId);
                        } else {
                            DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAll : not change to read ");
                        }
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                DebugLogger.LogUtil.error(LOG_TAG, "@processMissedReadConfirmAll : mCursor count is empty");
            }
            cursor.close();
        } else {
            DebugLogger.LogUtil.error(LOG_TAG, "@processMissedReadConfirmAll : mCursor is null");
        }
    }

    /**
     * Method for processing readConfirm all count of MISSED_CALL
     */
    private void processMissedReadConfirmAllCount() {
        DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAllCount : ");

        if (cursor != null) cursor.close();

        // Queries missed-call rows with the read-confirm argument 0, the rows that are still
        // unread.
        cursor = database.fetchLogsByReadConfirmAndMissedCall(getApplicationContext(), LogType.LOG_MISSED_CALL.ordinal(), 0);

        if (cursor != null) {
            DebugLogger.LogUtil.info(LOG_TAG, "@processMissedReadConfirmAllCount : getCount=" + cursor.getCount());

            // Only when no such row remains does it clear the stored missed-call count, cancel the
            // notification and message MainActivity. If any remain, the count is left as it is and
            // is not recomputed from the rows.
            if (cursor.getCount() == 0) {
                NewMessageCountHelper.getInstance().clearMissedCallCount(database);
                NotificationHelper.cancelAlarm(getApplicationContext(), false);
                DebugLogger.LogUtil.debug(LOG_TAG, "@processMissedReadConfirmAllCount : getMissedCallCount= "
                        + NewMessageCountHelper.getInstance().getMissedCallCount(database));
                if (MainActivity.mMainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MainActivity.MSG_MISSED_CALL_COUNT_CHANGED;
                    MainActivity.mMainHandler.sendMessage(msg);
                } else {
                    DebugLogger.LogUtil.error(LOG_TAG, "@processMissedReadConfirmAllCount : MainActivity is null");
                }
            }
            cursor.close();
        } else {
            DebugLogger.LogUtil.error(LOG_TAG, "@processMissedReadConfirmAllCount : mCursor is null");
        }
    }

    /**
     * look-up into the device contacts
     * 
     * @param searchingInfo
     *            number to search
     * @return contact id, display name and number, or null
     */
    private String[] queryContactByNumber(String searchingInfo) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@processQuery : searching info is [" + searchingInfo + "]");

        // Reduces the input with CharsetUtil.filterDigits before matching, so formatting in the
        // query number does not block a match.
        String filterDigits = CharsetUtil.filterDigits(searchingInfo);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processQuery : filterDigits [" + filterDigits + "]");

        final Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = new String[] { "display_name", "contact_id", "data1" };
        // compare the number with formatting characters stripped
        final String selection = "contact_id NOTNULL AND (CASE WHEN data1 LIKE '%-%' OR data1 LIKE '%(%' OR data1 LIKE '%)%'"
                + " OR data1 LIKE '%+%' OR data1 LIKE '% %'"
                + " THEN REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1, '-', ''), '+', ''), ' ', ''), '(', ''), ')', '')=?"
                + " ELSE data1=? END)";
        // Both placeholders get the same filtered digits: one for the comparison after stripping
        // and one for the plain comparison. A stored value with spaces and dashes, such as 12
        // 34-56, is compared as 123456, while a value without those characters is compared as
        // stored.
        final String[] selectionArgs = new String[] { filterDigits, filterDigits };
        final String limit = "1";
        // LIMIT is appended to the sort clause so that the provider returns at most one row. data2
        // is the type column of ContactsContract Phone rows, so among several matches the highest
        // type value wins.
        final String sortOrder = "data2 DESC" + " LIMIT " + limit;

        String strContactId = "";
        String strDisplayName = "";
        String strNumber = "";

        if (contentResolver == null) {
            contentResolver = getContentResolver();
        }

        Cursor contactsCursor = contentResolver.query(contactsUri, // URI
                projection, // rows
                selection, // selection
                selectionArgs, // query arguments
                sortOrder); // order by

        if (contactsCursor != null) {

            // On a fresh cursor, isAfterLast is true only when the cursor has no rows, so this is
            // the empty-result check.
            if (contactsCursor.isAfterLast()) {
                DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : cursor is empty");
                contactsCursor.close();
                return null;
            }

            contactsCursor.moveToFirst();

            StringBuffer sb = new StringBuffer();
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and
                // that path returns null.
                strContactId = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("contact_id"));
                strDisplayName = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("display_name"));
                strNumber = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("data1"));

            } catch (IllegalArgumentException e) {
                DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : " + e.getMessage());
                return null;
            }

            contactsCursor.close();

            sb.append("CONTACT_ID [" + strContactId + "]\n");
            sb.append("DISPLAY_NAME [" + strDisplayName + "]\n");
            sb.append("NUMBER [" + strNumber + "]\n");

            DebugLogger.LogUtil.info(LOG_TAG, sb.toString());

            // A match with any blank field counts as no match, so callers never receive a partial
            // array.
            if (strContactId == null || strContactId.length() == 0 || strDisplayName == null || strDisplayName.length() == 0 || strNumber == null
                    || strNumber.length() == 0) {
                DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : finding user has no columns data");
                return null;
            } else
                return new String[] { strContactId, strDisplayName, strNumber };
        }
        DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : cursor is null");

        return null;
    }

    /**
     * read from database info about organization member
     */
    private String readOrganizationMember(CallStatusActivity.CallState eStatus, String strVal, boolean bIsInternal) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : status [" + eStatus + "] phoneNumber [" + strVal + "] bIsInternal ["
                + bIsInternal + "]");
        String strSearchedName = null;
        // Organization members are searched only for the PREMIUM client type. For any other type,
        // the method returns null without a query.
        if (settingsManager.getClientType().equals(ClientType.PREMIUM)) {
            // Pbx subscribers search
            String strQueryCondition;

            if (!bIsInternal) {
                // External numbers try up to twelve query conditions from DialRuleInfo in index
                // order, and empty conditions are skipped. The first condition with rows supplies
                // the name and member key. A null cursor ends the whole search with null, without
                // trying the remaining conditions.
                for (int idx = 0; idx < 12; idx++) {

                    strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(idx, strVal, bIsInternal);

                    DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : strQueryCondition = " + strQueryCondition);

                    if (!TextUtils.isEmpty(strQueryCondition)) {
                        organizationCursor = database.queryOrganizationMembersByCondition(strQueryCondition);

                        if (organizationCursor == null) {
                            DebugLogger.LogUtil.error(LOG_TAG, "@readOrganizationMember : mOrganizationCursor is null");
                            return null;
                        }

                        DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : mOrganizationCursor count [" + organizationCursor.getCount()
                                + "]");

                        // first_name and member_key are read from the cursor's current row.
                        // farEndMemberKey changes as a side effect, and addNewCallInfoToLogsDB
                        // later passes it to addCallInfoToLogsDB.
                        if (organizationCursor.getCount() > 0) {
                            strSearchedName = organizationCursor.getString(organizationCursor.getColumnIndex("first_name"));
                            farEndMemberKey = organizationCursor.getInt(organizationCursor.getColumnIndex("member_key"));

                            DebugLogger.LogUtil.info(LOG_TAG, "@readOrganizationMember : searchedName = " + strSearchedName);
                            DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : farEndMemberKey [" + farEndMemberKey + "]");
                            organizationCursor.close();
                            break;
                        }

                        organizationCursor.close();
                    }
                }

            } else {
                // Internal numbers get the tenant prefix first and use condition index 0 alone.
                strVal = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), strVal);
                DebugLogger.LogUtil.info(LOG_TAG, "@readOrganizationMember : phoneNumber (after checking tenant prefix)=" + strVal);

                strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(0, strVal, bIsInternal);

                DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : strQueryCondition = " + strQueryCondition);

                if (!TextUtils.isEmpty(strQueryCondition)) {
                    organizationCursor = database.queryOrganizationMembersByCondition(strQueryCondition);

                    if (organizationCursor == null) {
                        DebugLogger.LogUtil.error(LOG_TAG, "@readOrganizationMember : mOrganizationCursor is null");
                        return null;
                    }

                    DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : mOrganizationCursor count [" + organizationCursor.getCount()
                            + "]");

                    if (organizationCursor.getCount() > 0) {
                        strSearchedName = organizationCursor.getString(organizationCursor.getColumnIndex("first_name"));
                        farEndMemberKey = organizationCursor.getInt(organizationCursor.getColumnIndex("member_key"));
                        DebugLogger.LogUtil.info(LOG_TAG, "@readOrganizationMember : searchedName = " + strSearchedName);
                        DebugLogger.LogUtil.info(LOG_TAG, "@readOrganizationMember : farEndMemberKey = " + farEndMemberKey);
                    }

                    organizationCursor.close();
                }
            }

        }

        return strSearchedName;
    }

    /**
     * read from database info about presence member
     */
    private String readPresenceMember(CallStatusActivity.CallState eStatus, String strVal, boolean bIsInternal) {
        DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : status [" + eStatus + "] phoneNumber [" + strVal + "] bIsInternal ["
                + bIsInternal + "]");

        String strSearchedName = null;

        // Pbx subscribers search
        String strQueryCondition;

        // The internal path mirrors readOrganizationMember: tenant prefix, then condition 0 alone.
        // A null cursor returns null, and a hit also sets farEndMemberKey.
        if (bIsInternal) {
            DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : bIsInternal is true");
            strVal = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), strVal);
            DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : phoneNumber (after checking tenant prefix)=" + strVal);

            strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(0, strVal, bIsInternal);
            DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : strQueryCondition = " + strQueryCondition);

            if (!TextUtils.isEmpty(strQueryCondition)) {
                presenceCursor = database.queryPresenceMembersByCondition(strQueryCondition, true);

                DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : mPresenceCursor = " + presenceCursor);

                if (presenceCursor == null) return null;

                if (presenceCursor.getCount() > 0) {
                    strSearchedName = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
                    DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : searchedName = " + strSearchedName);

                    farEndMemberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));

                    DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : farEndMemberKey = " + farEndMemberKey);
                }
                presenceCursor.close();
            }
        } else {
            DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : bIsInternal is false");

            // The external path tries conditions 0 to 11, skips empty conditions and null cursors,
            // and stops at the first condition that returns rows. Unlike the organization search,
            // a null cursor here moves on to the next condition instead of ending the search.
            for (int idx = 0; idx < 12; idx++) {
                strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(idx, strVal, bIsInternal);
                DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : strQueryCondition = " + strQueryCondition);

                if (!TextUtils.isEmpty(strQueryCondition)) {
                    presenceCursor = database.queryPresenceMembersByCondition(strQueryCondition, true);

                    DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : mPresenceCursor = " + presenceCursor);

                    if (presenceCursor != null) {
                        if (presenceCursor.getCount() > 0) {
                            strSearchedName = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
                            DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : searchedName = " + strSearchedName);

                            farEndMemberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));

                            DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : farEndMemberKey = " + farEndMemberKey);
                            presenceCursor.close();
                            break;
                        } else {
                            presenceCursor.close();
                        }
                    }
                }
            }
        }
        return strSearchedName;
    }

    /**
     * search member's info that type is internal or external
     */
    private void searchMemberInfo(int idx, String strCallid, CallStatusActivity.CallState eStatus, String strVal, boolean bIsInternal,
            String name) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@searchMemberInfo : index[" + idx + "], callId[" + strCallid + "], status[" + eStatus
                + "], number[" + strVal + "], isInternal[" + bIsInternal + "], name[" + name + "]");

        String strSearchedName = null;

        // With an empty number, no lookup runs and slot idx keeps its previous contents, which the
        // idx 0 block below still publishes.
        if (!TextUtils.isEmpty(strVal)) {

            // Lookup order is presence members, then organization members, then device contacts.
            // Each later source is tried only when the earlier ones gave no name.
            strSearchedName = readPresenceMember(eStatus, strVal, bIsInternal);
            DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : (presence member) name: " + strSearchedName);

            if (TextUtils.isEmpty(strSearchedName)) {
                // Presence Member Search Fail, So Organization Member is Searching
                strSearchedName = readOrganizationMember(eStatus, strVal, bIsInternal);

                DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : (organization member) name: " + strSearchedName);

                // not a presence / organization member: search the phonebook
                if (strSearchedName == null || TextUtils.isEmpty(strSearchedName)) {

                    CallDetailInfo contactInfo;
                    // A number that matched a contact earlier is searched again instead of strVal,
                    // until addNewCallInfoToLogsDB or the ctiMsg 33 and 46 events in
                    // processIPKTSNewCallLogHuntAndSpeed clear lastSearchedNumber.
                    if (lastSearchedNumber == null) contactInfo = getLocalContactFromData(strVal, bIsInternal);
                    else contactInfo = getLocalContactFromData(lastSearchedNumber, bIsInternal);

                    // A contact's display name replaces the name supplied by the PBX. Without a
                    // contact, the PBX name is kept unless it is null or the text 0, in which case
                    // the empty lookup result replaces it.
                    if (contactInfo != null) name = contactInfo.getDisplayName();
                    else if (name == null || name.equals("0")) name = strSearchedName;
                } else {
                    name = strSearchedName;
                }

                DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : farEndNum= " + strVal + ", farEndName=" + name);

            } else {
                name = strSearchedName;
                DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : farEndNum= " + strVal + ", farEndName=" + name);
            }

            // Stores the number and the chosen name in slot idx. addNewCallInfoToLogsDB reads slot
            // 0 right after this returns.
            if (!TextUtils.isEmpty(strVal)) {
                farEndNumbers[idx] = strVal;
                farEndNames[idx] = name;
            }
        }

        // caller name display message
        if (idx == 0) {
            // Slot 0 is published through PhoneStatus: the number goes to setCountryCode and the
            // name to setCoAccessCode, and the caller-name message reads both back from there.
            // This block also runs for stored log records passed to addNewCallInfoToLogsDB, not
            // only for live call events.
            DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : strFarEndNum[0]= " + farEndNumbers[0] + ", strFarEndName[0]="
                    + farEndNames[0]);

            PhoneStatus.getInstance().setCountryCode(farEndNumbers[idx]);
            PhoneStatus.getInstance().setCoAccessCode(farEndNames[idx]);

            if (farEndNames[idx] != null || !TextUtils.isEmpty(farEndNames[idx])) {
                sendCallerNameMessage(PhoneStatus.getInstance().getCountryCode(), PhoneStatus.getInstance().getCoAccessCode());
            }

            // Hunt Group Display - for Hunt Group Number and Name
            String strHuntGroupNumName = CallStatus.getInstance().getRingtone();
            // The hunt group text comes from the CallStatus ringtone field, which
            // processIPKTSNewCallLogHuntAndSpeed sets from the hunt group name or number
            // parameters. The message pairs it with the name now held by PhoneStatus.
            DebugLogger.LogUtil.debug(LOG_TAG, "@searchMemberInfo : strHuntGroupNumName = " + strHuntGroupNumName);
            if (!TextUtils.isEmpty(strHuntGroupNumName) || strHuntGroupNumName != null) {
                sendHuntGroupDisplayMessage(eStatus, PhoneStatus.getInstance().getCoAccessCode(), strHuntGroupNumName);
            }
        }
    }

    protected void setLastReadConfirmAllDateTime(String dataTime) {
        DebugLogger.LogUtil.debug(LOG_TAG, "setCallNewLogLastDateTimeForReadConfirmAll : dataTime=" + dataTime);

        lastReadConfirmAllDateTime = dataTime;
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("pbx_new_calllog_last_datetime_rd_cfm_all_pref", lastReadConfirmAllDateTime);
        // commit writes synchronously, so a following getLastReadConfirmAllDateTime reads the new
        // value from preferences.
        editor.commit();
    }

    protected void setLastTransDateTime(String dataTime) {
        DebugLogger.LogUtil.debug(LOG_TAG, "setCallNewLogLastTransDateTime : dataTime=" + dataTime);

        // This is the value that parseCallLogHex compares against to skip a repeat. The preference
        // below saves it as given, whatever the date conversion on the next lines returns.
        lastTransDateTime = dataTime;
        String strDateTime = convertIPKTSFormatToDateTime(dataTime);
        if (strDateTime != null) convertDateTimeToIPKTSFormat(strDateTime);

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("pbx_new_calllog_last_datetime_pref", lastTransDateTime);
        editor.commit();
    }

    protected void addCallInfoToLogsDB(int idx, String dateTime, CallStatusActivity.CallState eStatus, String strVal, String name, int memberKey,
            CallLogRecord callLog) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : index=" + idx);
        DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : dateTime=" + dateTime);
        DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : state=" + eStatus);
        DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : number=" + strVal);
        DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : Name=" + name);
        DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : memberKey=" + memberKey);

        // Each accepted state maps to one log type and one icon: DIALING to LOG_OG with
        // ICON_CALL_OUT, INCOMING to LOG_IC with ICON_CALL_IN, MISSED to the missed-call pair and
        // CALLBACKDONE to the callback-done pair. Any other state, such as CONNECTED, writes
        // nothing and returns before farEndMemberKey is reset.
        int logType;
        IconType iconType;

        // LogType Select
        if (eStatus == CallStatusActivity.CallState.DIALING) {
            logType = LogType.LOG_OG.ordinal();
            iconType = IconType.ICON_CALL_OUT;
        } else if (eStatus == CallStatusActivity.CallState.INCOMING) {
            logType = LogType.LOG_IC.ordinal();
            iconType = IconType.ICON_CALL_IN;
        } else if (eStatus == CallStatusActivity.CallState.MISSED) {
            logType = LogType.LOG_MISSED_CALL.ordinal();
            iconType = IconType.ICON_CALL_MISS;
        } else if (eStatus == CallStatusActivity.CallState.CALLBACKDONE) {
            logType = LogType.LOG_CALLBACKDONE.ordinal();
            iconType = IconType.ICON_CALLBACKDONE;
        } else {
            DebugLogger.LogUtil.error(LOG_TAG, "@addCallInfoToLogsDB : invalid state -> return");
            return;
        }

        // The icon's ordinal doubles as the callType value passed to LogsInfo.
        int callType = iconType.ordinal();
        // The hex time becomes yyyy-MM-dd HH:mm:ss and is split at its first space into date and
        // time. If the conversion fails, both stay null and the row is still written with a null
        // date and time.
        String strDateTime = convertIPKTSFormatToDateTime(dateTime);

        String strTime = null;
        String strDate = null;
        String[] strCurDateTime;
        if (strDateTime != null) {
            try {
                strCurDateTime = strDateTime.split(" ", 2);
                strDate = strCurDateTime[0]; // set current date info : yyyy-MM-dd
                strTime = strCurDateTime[1]; // set current time info : HH:mm:ss

            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : set current time info [" + strDate + " " + strTime + "]");
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : strDateTime is null ");
        }

        // ADD on Call History DB
        if (TextUtils.isEmpty(strVal)) {
            DebugLogger.LogUtil.debug(LOG_TAG, "number is null or zero length");
            return;
        }
        // A number equal to the localized conference-call label is only logged and never written.
        // An empty number already returned above, skipping the member-key reset. The conference
        // case still reaches that reset.
        if (strVal.equals(getString(R.string.logdetail_conferencecall))) DebugLogger.LogUtil.debug(LOG_TAG, "number is CONFERENCE");
        else {
            // These getter-to-field pairings match those in addNewCallInfoToLogsDB, and the
            // trailing comments name the columns they feed. Change both methods together.
            int iUserKey = CommonPrefs.getUserKey(getApplicationContext());
            int iAscCo = callLog.getDuration(); // usedColineno
            byte bReadConfirm = callLog.getCategory();
            int iAscPort = callLog.getMemberKey(); // usedColinePort
            byte bCallType = callLog.getState(); // mCallType
            byte bExtType = callLog.getMode();
            byte bIntType = callLog.getReason();
            byte bDisplaySec = callLog.getMediaType();
            byte bAbsenceReason = callLog.getCallType();

            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : iAscCo=" + iAscCo);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : bReadConfirm=" + bReadConfirm);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : iAscPort=" + iAscPort);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : bCallType=" + bCallType);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : bExtType=" + bExtType);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : bIntType=" + bIntType);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : bDisplaySec=" + bDisplaySec);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : bAbsenceReason=" + bAbsenceReason);

            String usedColineno = String.valueOf(iAscCo);
            // Each flag byte is turned into its hex text with byteToHex and read back with
            // CommonUtils.parseInt. LogsInfo stores the resulting int.
            int mReadConfirm = CommonUtils.parseInt(CommonUtils.byteToHex(bReadConfirm));
            String usedColineport = String.valueOf(iAscPort);
            int mCallType = CommonUtils.parseInt(CommonUtils.byteToHex(bCallType));
            int mExtType = CommonUtils.parseInt(CommonUtils.byteToHex(bExtType));
            int mIntType = CommonUtils.parseInt(CommonUtils.byteToHex(bIntType));
            int mDisplaySec = CommonUtils.parseInt(CommonUtils.byteToHex(bDisplaySec));
            int mAbsenceReason = CommonUtils.parseInt(CommonUtils.byteToHex(bAbsenceReason));

            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mUsedColineno=" + usedColineno);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mReadConfirm=" + mReadConfirm);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mUsedColineport=" + usedColineport);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mCallType=" + mCallType);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mExtType=" + mExtType);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mIntType=" + mIntType);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mDisplaySec=" + mDisplaySec);
            DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : mAbsenceReason=" + mAbsenceReason);

            // The LogsInfo argument order is positional and must match its constructor. The two
            // nulls follow the name, and iUserKey ties the row to the current user key from
            // CommonPrefs.
            LogsInfo logsInfo = new LogsInfo(logType, callType, strDate, strTime, strVal, memberKey, usedColineno, name, null, null, iUserKey,
                    mCallType, mReadConfirm, usedColineport, mExtType, mIntType, mDisplaySec, mAbsenceReason);

            logsInfo.addNewLog(database, getApplicationContext());
        }
        // Reset so the next record starts with no member key. The early returns above for an
        // invalid state or an empty number skip it.
        farEndMemberKey = -1;
    }

    /**
     * Adds a parsed IPKTS call log record to the logs DB.
     * 
     * @param callRecord
     *            parsed call log record
     * @param isNotifyMissedCall
     *            whether an unread missed call is notified to the user
     */
    protected void addNewCallInfoToLogsDB(CallLogRecord callRecord, boolean isNotifyMissedCall) {
        DebugLogger.LogUtil.debug(LOG_TAG, "@addNewCallInfoToLogsDB : process");

        CallStatusActivity.CallState sStatus;
        boolean bIsInternal;
        // Cleared first so that a member key left by an earlier lookup cannot be stored with this
        // record.
        this.farEndMemberKey = -1;
        DebugLogger.LogUtil.debug(LOG_TAG, "@addNewCallInfoToLogsDB : isShowNotifyText=" + isNotifyMissedCall);

        // The locals are named after parseCallLogHex's fields in constructor order. Read each
        // getter below through the name of the local it fills.
        byte bAbsenceReason = callRecord.getCallType();
        int iAscCo = callRecord.getDuration();
        int iAscPort = callRecord.getMemberKey();
        byte bCallbackDone = callRecord.getDirection();
        String strCallDateTime = callRecord.getNumber();
        byte bCallType = callRecord.getState(); // 0: external, otherwise internal
        byte bDirection = callRecord.getStatus();

        byte bDisplaySec = callRecord.getMediaType();
        byte bExtType = callRecord.getMode();
        byte bIntType = callRecord.getReason();
        String strName = callRecord.getContactName();
        String strNumber = callRecord.getLabel();
        String strPreCallLogTransTime = callRecord.getSubject();
        byte bReadConfirm = callRecord.getCategory();
        String strCurrentCallLogTransTime = callRecord.getExtra();
        byte bUnanswer = callRecord.getResult();

        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : bAbsenceReason=" + bAbsenceReason);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : iAscCo=" + iAscCo);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : iAscPort=" + iAscPort);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : bCallbackDone=" + bCallbackDone);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : strCallDateTime=" + strCallDateTime);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : bCallType=" + bCallType);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : bDirection=" + bDirection);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : mDisplaySec=" + bDisplaySec);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : mExtType=" + bExtType);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : mIntType=" + bIntType);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : strName=" + strName);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : strNumber=" + strNumber);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : mPreTransDateTime=" + strPreCallLogTransTime);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : bReadConfirm=" + bReadConfirm);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : mTransDateTime=" + strCurrentCallLogTransTime);
        DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : bUnanswer=" + bUnanswer);

        // number not presented: show the absence reason instead
        if (strNumber.equals("null")) {
            // Only the literal text null is replaced. Absence reason 0 gives a single space, 1 and
            // 2 give fixed English labels, and any other reason leaves the text as it is.
            // TextUtils.isEmpty does not treat a single space as empty, so such a record still
            // runs the lookups and is written.
            if (bAbsenceReason == 0) {
                strNumber = " ";
            } else if (bAbsenceReason == 1) {
                strNumber = "Not Available";
            } else if (bAbsenceReason == 2) {
                strNumber = "Withhelld";
            }
        }

        // Call type 0 means external, and any nonzero value is treated as internal. This choice
        // selects the internal or external path in every lookup.
        if (bCallType == 0) bIsInternal = false;
        else bIsInternal = true;

        // Direction 0 covers received calls, split by bUnanswer into answered and unanswered, and
        // direction 1 covers outgoing calls. Any other direction, or a bUnanswer other than 0 or
        // 1, writes nothing and only clears slot 0 at the end.
        if (bDirection == 0) {
            if (bUnanswer == 0) {
                sStatus = CallStatusActivity.CallState.INCOMING;
                searchMemberInfo(0, null, sStatus, strNumber, bIsInternal, strName);
                addCallInfoToLogsDB(0, strCallDateTime, sStatus, farEndNumbers[0], farEndNames[0], farEndMemberKey, callRecord);
            } else if (bUnanswer == 1) {
                // Captures farEndMemberKey before addCallInfoToLogsDB resets it, so the
                // notification can carry the member key. It stays -1 when bCallbackDone is neither
                // 0 nor 1.
                int missedMemberKey = -1;
                // Callbackdone
                if (bCallbackDone == 0) {
                    sStatus = CallStatusActivity.CallState.MISSED;
                    searchMemberInfo(0, null, sStatus, strNumber, bIsInternal, strName);
                    missedMemberKey = farEndMemberKey;
                    addCallInfoToLogsDB(0, strCallDateTime, sStatus, farEndNumbers[0], farEndNames[0], farEndMemberKey, callRecord);
                } else if (bCallbackDone == 1) {
                    sStatus = CallStatusActivity.CallState.CALLBACKDONE;
                    searchMemberInfo(0, null, sStatus, strNumber, bIsInternal, strName);
                    missedMemberKey = farEndMemberKey;
                    addCallInfoToLogsDB(0, strCallDateTime, sStatus, farEndNumbers[0], farEndNames[0], farEndMemberKey, callRecord);
                }

                // Unread unanswered records raise the missed-call count whether they were stored
                // as missed or as callback done.
                if (bReadConfirm == 0) {
                    // increase missed call count
                    NewMessageCountHelper.getInstance().increaseMissedCallCount(database);
                    // Receives the far-end number from slot 0, which still holds it here because
                    // slot 0 is cleared only at the end of this method.
                    CallStatus.getInstance().setContactId(farEndNumbers[0]);

                    // With isNotifyMissedCall false, the record is still counted and MainActivity
                    // is still messaged, but no notification is posted.
                    if (isNotifyMissedCall) notifyMissedCall(0, null, CallStatusActivity.CallState.MISSED.toString(), farEndNumbers[0],
                            missedMemberKey);

                    DebugLogger.LogUtil.debug(LOG_TAG, "addNewCallInfoToLogsDB : getMissedCallCount= "
                            + NewMessageCountHelper.getInstance().getMissedCallCount(database));

                    // MainActivity is told through its static handler so that it can react to the
                    // changed count. Without the handler, the count still changes but no message
                    // goes out.
                    if (MainActivity.mMainHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = MainActivity.MSG_MISSED_CALL_COUNT_CHANGED;
                        MainActivity.mMainHandler.sendMessage(msg);
                    } else {
                        DebugLogger.LogUtil.error(LOG_TAG, "addNewCallInfoToLogsDB : MainActivity is null");
                    }
                }
            }
        } else if (bDirection == 1) {
            sStatus = CallStatusActivity.CallState.DIALING;
            searchMemberInfo(0, null, sStatus, strNumber, bIsInternal, strName);
            addCallInfoToLogsDB(0, strCallDateTime, sStatus, farEndNumbers[0], farEndNames[0], farEndMemberKey, callRecord);
            // After an outgoing call is stored, missed-call rows with exactly this number are
            // switched to callback done.
            processCallbackDone(strNumber);
        }

        // Clears slot 0 and the remembered contact number so that the next record's lookup starts
        // fresh. Slot 1 is left as it is, and farEndMemberKey was already reset inside
        // addCallInfoToLogsDB on the normal path.
        farEndNumbers[0] = "";
        farEndNames[0] = "";
        lastSearchedNumber = null;
    }

    /**
     * Resets both far-end slots and the member key. Unlike the end of addNewCallInfoToLogsDB, it
     * leaves lastSearchedNumber as it is.
     */
    protected void clearFarEndInfo() {
        farEndNumbers[0] = "";
        farEndNumbers[1] = "";
        farEndNames[0] = "";
        farEndNames[1] = "";
        farEndMemberKey = -1;
    }

    /**
     * Convert the date and time to a 8 bytes long hex string with IPKTS format
     * 
     * @param strDateTime
     *            String type date time, expected format: "yyyy-MM-dd HH:mm:ss"
     * @return hex string of 8 bytes, or null
     */
    protected String convertDateTimeToIPKTSFormat(String strDateTime) {

        DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : input=" + strDateTime);

        // A null or empty string, or any length other than 19, gives null.
        if (TextUtils.isEmpty(strDateTime)) return null;

        if (strDateTime.length() != 19) return null;

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        // The parse only validates the text. The Date object is not used further, and the fields
        // below are cut from the string itself.
        try {
            date = formatter.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        if (date != null) {
            // Takes the two-digit year and each later field as decimal text. Values up to 99 fit
            // in a byte for Byte.valueOf. Each field is written with byteToHex, and formatShort
            // supplies a zero millisecond field, in the same order as
            // getLastCallLogDateTimeFromDb.
            String strYear = strDateTime.substring(2, 4);
            String strMonth = strDateTime.substring(5, 7);
            String strDay = strDateTime.substring(8, 10);
            String strHour = strDateTime.substring(11, 13);
            String strMinute = strDateTime.substring(14, 16);
            String strSecond = strDateTime.substring(17, 19);
            short miliSecond = 0; // due to there's no information about milli
                                  // second - just zero padding

            byte year = Byte.valueOf(strYear);
            byte month = Byte.valueOf(strMonth);
            byte day = Byte.valueOf(strDay);
            byte hour = Byte.valueOf(strHour);
            byte minute = Byte.valueOf(strMinute);
            byte second = Byte.valueOf(strSecond);

            String bYear = CommonUtils.byteToHex(year);
            String bMonth = CommonUtils.byteToHex(month);
            String bDay = CommonUtils.byteToHex(day);
            String bHour = CommonUtils.byteToHex(hour);
            String bMinute = CommonUtils.byteToHex(minute);
            String bSecond = CommonUtils.byteToHex(second);
            String bMiliSecond = CommonUtils.formatShort(miliSecond);

            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexYear=" + bYear);
            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexMonth=" + bMonth);
            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexDay=" + bDay);
            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexHour=" + bHour);
            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexMinute=" + bMinute);
            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexSecond=" + bSecond);
            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : hexMiliSecond=" + bMiliSecond);

            String strResult = bYear + bMonth + bDay + bHour + bMinute + bSecond + bMiliSecond;

            DebugLogger.LogUtil.debug(LOG_TAG, "convertDateAndTimeToIPKTSNewCallLogTime : result=" + strResult);
            return strResult;
        }

        return null;
    }

    /**
     * Convert the dateTime in IPKTS format to string date and time
     * 
     * @param strHexDateTime
     *            8 bytes size parameter in IPKTS format, expected format: 16
     *            hex string size
     * @return date and time String value, format type is "yyyy-MM-dd HH:mm:ss"
     */
    protected String convertIPKTSFormatToDateTime(String strHexDateTime) {

        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : input=" + strHexDateTime);

        if (TextUtils.isEmpty(strHexDateTime)) return null;

        // Any length other than 16 gives null.
        if (strHexDateTime.length() != 16) return null;

        String strYear = strHexDateTime.substring(0, 2); // 1 bytes
        String strMonth = strHexDateTime.substring(2, 4); // 1 bytes
        String strDay = strHexDateTime.substring(4, 6); // 1 bytes
        String strHour = strHexDateTime.substring(6, 8); // 1 bytes
        String strMinute = strHexDateTime.substring(8, 10); // 1 bytes
        String strSecond = strHexDateTime.substring(10, 12); // 1 bytes
        String strMiliSecond = strHexDateTime.substring(12, 16); // 2 bytes

        // Each field's text is read with CommonUtils.parseInt. The millisecond field is read only
        // for the log and does not reach the result.
        int year = CommonUtils.parseInt(strYear);
        int month = CommonUtils.parseInt(strMonth);
        int day = CommonUtils.parseInt(strDay);
        int hour = CommonUtils.parseInt(strHour);
        int minute = CommonUtils.parseInt(strMinute);
        int second = CommonUtils.parseInt(strSecond);
        int miliSecond = CommonUtils.parseInt(strMiliSecond);

        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : year=" + year);
        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : month=" + month);
        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : day=" + day);
        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : hour=" + hour);
        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : minute=" + minute);
        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : second=" + second);
        DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : miliSecond=" + miliSecond);

        // The fields are joined without zero padding and parsed with a two-digit year pattern, so
        // SimpleDateFormat places a two-digit year in its default century window, and its default
        // lenient mode rolls over out-of-range fields. The result is formatted back with a
        // four-digit year. A parse failure is logged, and null is returned.
        DateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDateTime = dateTimeFormat.format(date);

            DebugLogger.LogUtil.debug(LOG_TAG, "convertIPKTSNewCallLogTimeToDateAndTime : result=" + strDateTime);

            return strDateTime;
        }
        return null;
    }

    protected String getLastReadConfirmAllDateTime() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reloaded from preferences on each call, defaulting to all zeros when never set.
        // processIPKTSNewCallLogReadConfirmAll is what writes it.
        lastReadConfirmAllDateTime = preference.getString("pbx_new_calllog_last_datetime_rd_cfm_all_pref",
                "0000000000000000");

        DebugLogger.LogUtil.debug(LOG_TAG, "getCallNewLogLastDateTimeForReadConfirmAll : mCallNewLogLastDataTimeForReadConfirmAll="
                + lastReadConfirmAllDateTime);

        return lastReadConfirmAllDateTime;
    }

    protected String getLastTransDateTime() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        lastTransDateTime = preference.getString("pbx_new_calllog_last_datetime_pref",
                "0000000000000000");

        DebugLogger.LogUtil.debug(LOG_TAG, "getCallNewLogLastTransDateTime : mCallNewLogLastTransDataTime=" + lastTransDateTime);

        // With nothing saved, the time of the newest local log row is used. It is kept in the
        // field but not written to preferences, so the database query repeats on every call until
        // setLastTransDateTime saves a value.
        if ("0000000000000000".equals(lastTransDateTime)) {
            // Device DataBase inquiry
            lastTransDateTime = getLastCallLogDateTimeFromDb();
            DebugLogger.LogUtil.debug(LOG_TAG, "getCallNewLogLastTransDateTime : getCurrentDeviceLastCallLogFromDB=" + lastTransDateTime);
        }

        return lastTransDateTime;
    }

    /**
     * Parses the IPKTS call log backup list.
     * 
     * @param data
     *            raw data: log count, length per log, then the log entries
     * @param length
     *            parameter size
     * @return parsed call log records, or null
     */
    protected ArrayList<CallLogRecord> processIPKTSNewCallLogBackupList(byte[] data, int length) {

        if (data == null) return null;

        String strByPassData = CommonUtils.bytesToHex(data);
        DebugLogger.LogUtil.debug(LOG_TAG, "processIPKTSNewCallLogBackupList : uiParamSize=" + length + ", hexData=" + strByPassData);

        // 89 bytes is the two header bytes plus one 87-byte entry. Anything shorter returns null
        // rather than an empty list.
        if (data.length < 89) return null;

        ArrayList<CallLogRecord> resultCallLogList = new ArrayList<CallLogRecord>();

        // The entry size is fixed at 87 bytes, or 174 hex characters. The header's length-per-log
        // byte is logged but never used for slicing.
        byte length_perLog = 87; // bytes per log entry
        int perLength = (length_perLog & 0xFF) * 2;

        String strLogCount = strByPassData.substring(0, 2);
        String strLengthPerLog = strByPassData.substring(2, 4);

        DebugLogger.LogUtil.debug(LOG_TAG, "processIPKTSNewCallLogBackupList : strLogCount=" + strLogCount + ", strLengthPerLog="
                + strLengthPerLog);

        // The count comes from the first byte, read as unsigned, 0 to 255.
        int mLogCount = Integer.parseInt(strLogCount, 16); // unsigned, 0 to 255

        String strDataList = strByPassData.substring(4); // it removed first 2 bytes (LogCount,
                                                         // LengthPerLog)
        for (int i = 0; i < mLogCount; i++) {
            // Entry i spans characters i*174 to (i+1)*174 after the header. If the count claims
            // more entries than the data holds, parsing stops at the first incomplete entry. For
            // example, a count of 3 with 176 bytes of data leaves 348 characters, so entry 2 would
            // end at 522 and only two entries are parsed.
            int mPerLogFirstHex = i * perLength;
            int mPerLogEndHex = (i + 1) * perLength;

            if (mPerLogEndHex > strDataList.length()) {
                DebugLogger.LogUtil.error(LOG_TAG, "processIPKTSNewCallLogBackupList : log count exceeds data, index=" + i);
                break;
            }

            // Backup entries carry only one transfer time. Null results, from repeats or blank
            // numbers, are left out, so the list can be shorter than the count.
            CallLogRecord callLog = parseCallLogHex(strDataList.substring(mPerLogFirstHex, mPerLogEndHex), false);

            if (callLog != null) resultCallLogList.add(callLog);
        }

        return resultCallLogList;
    }

    protected void processIPKTSNewCallLogHuntAndSpeed(byte[] data, int length) {

        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : process");

        // The compact hex form is built only for the log line. The parser works on the raw bytes.
        String strByPassData = CommonUtils.bytesToHexCompact(data);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : hexStr [" + strByPassData + "] uiParamSize ["
                + length + "]");

        // CallLogParser decodes the parameters into a map, and getParam then reads them by
        // single-byte keys.
        HashMap params = CallLogParser.parseParams(data, length);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : params size [" + params.size() + "]");

        // Key 112 is read as the call handle. Without it, only the hunt group parameters are
        // applied and the method returns.
        String strHandle = CallLogParser.getParam(getApplicationContext(), params, (byte) 112);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : callId [" + strHandle + "]");

        String strICMNum = null;
        String strCoNum = null;
        String strDigit = null;
        String strCIDName = null;

        String strSpeedName = null;

        // Hunt group parameter keys. Both values exceed the signed byte range, so the casts wrap
        // them to negative bytes, and they are held boxed for getParam.
        Byte mHuntGroupName = (byte) 0x81;
        Byte mHuntGroupNumber = (byte) 0x80;
        String strHuntGroupNumber = null;
        String strHuntGroupNumName = null;

        if (strHandle == null) {
            strHuntGroupNumber = CallLogParser.getParam(getApplicationContext(), params, mHuntGroupNumber);
            DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGroupNumber [" + strHuntGroupNumber + "]");

            strHuntGroupNumName = CallLogParser.getParam(getApplicationContext(), params, mHuntGroupName);
            DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGoupName [" + strHuntGroupNumName + "]");

            // The hunt group name wins over the number. The chosen text is kept through
            // CallStatus.setRingtone, and searchMemberInfo reads it back with getRingtone for the
            // hunt group message. If both are empty, the previous value stays.
            if (!TextUtils.isEmpty(strHuntGroupNumName)) {
                DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGoupName is NOT null");
                CallStatus.getInstance().setRingtone(strHuntGroupNumName);
            } else {
                DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGoupName is null");
                if (!TextUtils.isEmpty(strHuntGroupNumber)) {
                    DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGroupNumber is NOT null");
                    CallStatus.getInstance().setRingtone(strHuntGroupNumber);
                }
            }
            return;
        }

        strICMNum = CallLogParser.getParam(getApplicationContext(), params, (byte) 113);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : icmNum [" + strICMNum + "]");

        strCoNum = CallLogParser.getParam(getApplicationContext(), params, (byte) 114);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : coNum [" + strCoNum + "]");

        String strCoDialNum = CallLogParser.getParam(getApplicationContext(), params, (byte) 115);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : coDialNum [" + strCoDialNum + "]");

        strDigit = CallLogParser.getParam(getApplicationContext(), params, (byte) 16);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : digit [" + strDigit + "]");

        String strCoIcmIncoming = CallLogParser.getParam(getApplicationContext(), params, (byte) 118);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : coIcmIncoming [" + strCoIcmIncoming + "]");

        // The caller-name parameter key depends on the PBX type: CM uses one key and every other
        // type uses another.
        if (settingsManager.getPbxType().equals(PbxType.CM)) {
            DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : CM callerName ");
            strCIDName = CallLogParser.getParam(getApplicationContext(), params, (byte) 0x79);
        } else {
            strCIDName = CallLogParser.getParam(getApplicationContext(), params, (byte) 119);
        }
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : callerName [" + strCIDName + "]");

        strSpeedName = CallLogParser.getParam(getApplicationContext(), params, (byte) 122);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : speedName [" + strSpeedName + "]");

        strHuntGroupNumber = CallLogParser.getParam(getApplicationContext(), params, mHuntGroupNumber);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGroupNumber [" + strHuntGroupNumber + "]");

        strHuntGroupNumName = CallLogParser.getParam(getApplicationContext(), params, mHuntGroupName);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGoupName [" + strHuntGroupNumName + "]");

        if (!TextUtils.isEmpty(strHuntGroupNumName)) {
            DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGoupName is NOT null");
            CallStatus.getInstance().setRingtone(strHuntGroupNumName);
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGoupName is null");
            if (!TextUtils.isEmpty(strHuntGroupNumber)) {
                DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : huntGroupNumber is NOT null");
                CallStatus.getInstance().setRingtone(strHuntGroupNumber);
            }
        }

        // The parameter read with key 2 is parsed and cast to byte, and that value selects the
        // branch below. Values without a case change nothing.
        String strCtiMsg = CallLogParser.getParam(getApplicationContext(), params, (byte) 2);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : mpMessage [" + strCtiMsg + "]");

        byte ctiMsg = (byte) CommonUtils.parseInt(strCtiMsg);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : ctiMsg [" + ctiMsg + "]");

        CallStatusActivity.CallState status;
        boolean isInternal;

        switch (ctiMsg) {
        // connected, internal numbers
        case 34:
        case 38:
        case 54:
        case 57:
            status = CallStatusActivity.CallState.CONNECTED;
            isInternal = true;

            // Prefers the ICM number and falls back to the co dial number. With neither, no lookup
            // runs, but the handle is still recorded.
            if (strICMNum != null) {
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            } else if (strCoDialNum != null) {
                strICMNum = strCoDialNum;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            }

            // The handle is remembered so that a later ctiMsg 44, 33 or 46 for the same handle can
            // stop call recording.
            CallStatus.getInstance().setLastAction(strHandle);
            break;

        // connected, external numbers
        case 51:
        case 55:
            status = CallStatusActivity.CallState.CONNECTED;
            isInternal = false;

            // Number preference is the co dial number, then the digits. The speed-dial name fills
            // in when no caller name was sent. With no number, the caller name is shown with the
            // hunt group number if present, or on its own otherwise.
            if (strCoDialNum != null) {
                strICMNum = strCoDialNum;
                if (strCIDName == null) strCIDName = strSpeedName;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            } else if (strDigit != null) {
                strICMNum = strDigit;
                if (strCIDName == null) strCIDName = strSpeedName;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            } else if (strCIDName != null && strHuntGroupNumber != null) {
                sendHuntGroupDisplayMessage(CallStatusActivity.CallState.CONNECTED, strCIDName, strHuntGroupNumber);
            } else if (strCIDName != null && strHuntGroupNumber == null) {
                sendCallerNameMessage("", strCIDName);
            }

            CallStatus.getInstance().setLastAction(strHandle);
            break;

        // incoming, internal numbers
        case 32:
            status = CallStatusActivity.CallState.INCOMING;
            isInternal = true;

            if (strICMNum != null) {
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            } else if (strCoDialNum != null) {
                strICMNum = strCoDialNum;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            }
            break;

        // incoming, external numbers
        case 45:
            status = CallStatusActivity.CallState.INCOMING;
            isInternal = false;

            // Only the digits parameter serves as the number here. Without it, the caller name is
            // shown with or without the hunt group number, as in the external connected case.
            if (strDigit != null) {
                strICMNum = strDigit;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            } else if (strCIDName != null && strHuntGroupNumber != null) {
                sendHuntGroupDisplayMessage(CallStatusActivity.CallState.INCOMING, strCIDName, strHuntGroupNumber);
            } else if (strCIDName != null && strHuntGroupNumber == null) {
                sendCallerNameMessage("", strCIDName);
            }
            break;

        // dialing, internal number
        case 69:
        case 72:
            status = CallStatusActivity.CallState.DIALING;
            isInternal = true;

            // Only the ICM number is used here, and the co dial number is not a fallback.
            if (strICMNum != null) {
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            }
            break;

        // dialing, external numbers
        case 70:
            status = CallStatusActivity.CallState.DIALING;
            isInternal = false;

            if (strCoDialNum != null) {
                strICMNum = strCoDialNum;
                if (strCIDName == null) strCIDName = strSpeedName;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            } else if (strDigit != null) {
                strICMNum = strDigit;
                if (strCIDName == null) strCIDName = strSpeedName;
                searchMemberInfo(0, strHandle, status, strICMNum, isInternal, strCIDName);
            }
            break;

        // stop call recording of the connected call
        case 44:
            DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : connectedCallId="
                    + CallStatus.getInstance().getLastAction());

            // Recording is stopped only when the stored handle equals this event's handle, so an
            // event for another call leaves the connected call alone. The stored handle is cleared
            // before the stop message is sent.
            if (CallStatus.getInstance().getLastAction() != null && CallStatus.getInstance().getLastAction().equals(strHandle)) {
                DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : connectedCallId = callId");
                CallStatus.getInstance().setLastAction(null);
                if (CallStatusActivity.callHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = CallStatusActivity.CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
                    CallStatusActivity.callHandler.sendMessage(msg);
                }
            }
            break;

        // clear far-end info and stop call recording of the connected call
        case 33:
        case 46:
            // Clears slot 0 and the remembered contact number so that the next call's lookups
            // start fresh, then applies the same handle check as ctiMsg 44.
            farEndNumbers[0] = "";
            farEndNames[0] = "";
            lastSearchedNumber = null;

            DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : connectedCallId="
                    + CallStatus.getInstance().getLastAction());

            if (CallStatus.getInstance().getLastAction() != null && CallStatus.getInstance().getLastAction().equals(strHandle)) {
                DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSNewCallLogInfoForHuntAndSpeed : connectedCallId = callId");

                CallStatus.getInstance().setLastAction(null);

                if (CallStatusActivity.callHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = CallStatusActivity.CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
                    CallStatusActivity.callHandler.sendMessage(msg);
                }
            }
            break;

        default:
            break;
        }
    }

    protected void processIPKTSNewCallLogReadConfirmAll(byte[] data, int length) {
        if (data != null) {
            String strByPassData = CommonUtils.bytesToHex(data);
            DebugLogger.LogUtil.debug(LOG_TAG, "processIPKTSNewCallLogReadConfirmAll : uiParamSize=" + length + ", hexData=" + strByPassData);

            // Both the declared length and the array must be exactly 8 bytes. Any other size is
            // ignored after the hex log line.
            if (length == 8 && data.length == 8) { // IPKTS fixed value

                String strCallNewLogDateTimeForReadConfirmAll = strByPassData.substring(0, 16);

                DebugLogger.LogUtil.debug(LOG_TAG, "processIPKTSNewCallLogReadConfirmAll : strCallDateTime=" + strCallNewLogDateTimeForReadConfirmAll);

                setLastReadConfirmAllDateTime(strCallNewLogDateTimeForReadConfirmAll);

                // Rows are marked read before the unread check runs, so the check sees the updated
                // flags. In the reverse order, the count would stay set until the next confirm.
                processMissedReadConfirmAll(strCallNewLogDateTimeForReadConfirmAll);
                // check whether any MISSED_CALL log is still unread, and clear missed call count if none
                processMissedReadConfirmAllCount();
            }
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "processIPKTSNewCallLogReadConfirmAll : byUCData is null");
        }
    }

    protected CallLogRecord processIPKTSNewCallLogRealtimeOne(byte[] data, int length) {

        if (data == null) return null;

        String strByPassData = CommonUtils.bytesToHex(data);
        DebugLogger.LogUtil.debug(LOG_TAG, "processIPKTSNewCallLogRealtimeOne : uiParamSize=" + length + ", hexData=" + strByPassData);

        // Exactly 95 bytes, the 87-byte entry plus its previous transfer time, is parsed. Any
        // other size returns null, as do repeats and blank numbers inside parseCallLogHex.
        if (length == 95 && data.length == 95) { // IPKTS fixed value
            return parseCallLogHex(strByPassData, true);
        }

        return null;
    }

    /**
     * Accepts the payload and leaves all state unchanged.
     */
    protected void handleIgnoredIPKTSNewCallLog(byte[] data, int length) {
    }
}
