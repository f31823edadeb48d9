/*
 * Holds one log entry (call, SMS, note, admin-message or VVM, chosen by mServiceType) and stores
 * it through SqliteDbAdapter, then forwards a summary depending on the client type.
 * addNewLogAtTime first removes one row from the matching history when that history already holds
 * 200 or more rows. It then settles the date and time fields, the read state and a sort priority,
 * and inserts the row with createLogs. Afterwards a LogRecord goes to CallStatisticsManager, to
 * SIPService's common handler, or nowhere, according to VersionConfig's client type.
 */
package com.caltenix.uc.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.caltenix.call.statistics.CallStatisticsManager;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.service.SIPService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import account2.VersionConfig;
import presence.LogDisplayEnums;
import presence.Types;

public class LogsInfo {

    private static final String TAG = "LogsInfo";
    
    /**
     * Ordinal of LogDisplayEnums.LogType; it picks the trimming branch, the VVM date parsing, the
     * read override and where the summary is sent.
     */
    private int mServiceType;
    /**
     * Ordinal of LogDisplayEnums.IconType; the two VVM icon values get their own priority tables
     * in addNewLogAtTime.
     */
    private int mIconType;
    /**
     * Expected as "yyyy-MM-dd"; if it or mTimeInfo is empty when stored, both are replaced with
     * the current time.
     */
    private String mDateInfo        = null;
    private String mTimeInfo        = null;
    private String mNumber          = null;
    private int mKey                = 0;
    
    private String mUsedCoLineNumber = null;
    private String mFirstName       = null;
    private String mDateTimeInfo    = null;
    private String mContents        = null;

    private int mUid                = 0;
    /**
     * Starts as unread; sent SMS and sent notes are switched to read just before insertion.
     */
    private int mRead               = Types.ReadLogState.LOG_UNREAD.ordinal();
    private int mDownloaded         = Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal();
    private String mDuration        = null;
    private String mEndTime         = null;
    private int mCallerType         = 0;
    
    /**
     * The user key that this entry is inserted with.
     */
    private int mUserkey     = 0;
    
    private int mReadConfirm        = 0;
    
    private String mUsedCoLinePort = null;
    
    private int mExtType = 0;
    
    private int mIntType = 0;
    
    private int mDisplaySec = 0;
    
    private int mAbsenceReason = 0;
    
    /**
     * Delegates to the full constructor with uid 0, unread, not downloaded, null duration and end
     * time, and zero or null for caller type, read confirm, line port, ext and int type, display
     * seconds and absence reason.
     */
    public LogsInfo(int serviceType,
                    int iconType,
                    String dateInfo,
                    String timeInfo,
                    String number,
                    int key,
                    String usedCoLineNumber,
                    String firstName,
                    String dateTimeInfo,
                    String contents,
                    int userkey) {
        this(serviceType, iconType, dateInfo, timeInfo, number, key, usedCoLineNumber, firstName, dateTimeInfo,
             contents, 0, Types.ReadLogState.LOG_UNREAD.ordinal(),
             Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal(), null, null, 0, userkey, 0, null, 0, 0, 0, 0);
    }
    
    /**
     * Same defaults for uid, read, downloaded state, duration and end time, but the caller
     * supplies caller type, read confirm, line port, ext and int type, display seconds and absence
     * reason.
     */
    public LogsInfo(int serviceType,
                    int iconType,
                    String dateInfo,
                    String timeInfo,
                    String number,
                    int key,
                    String usedCoLineNumber,
                    String firstName,
                    String dateTimeInfo,
                    String contents,
                    int userkey,
                    int callerType,
                    int readConfirm,
                    String usedCoLinePort,
                    int extType,
                    int intType,
                    int displaySec,
                    int absenceReason) {
        this(serviceType, iconType, dateInfo, timeInfo, number, key, usedCoLineNumber, firstName, dateTimeInfo, contents,
             0, Types.ReadLogState.LOG_UNREAD.ordinal(),
             Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal(), null, null, callerType, userkey, readConfirm,
             usedCoLinePort,
             extType, intType,
             displaySec,
             absenceReason);
    
    }
    
    public LogsInfo(int serviceType,
                    int iconType,
                    String dateInfo,
                    String timeInfo,
                    String number,
                    int key,
                    String usedCoLineNumber,
                    String firstName,
                    String dateTimeInfo,
                    String contents,
                    int uid,
                    int read,
                    int downloaded,
                    String duration,
                    String endTime,
                    int callerType,
                    int userkey,
                    int readConfirm,
                    String usedCoLinePort,
                    int extType,
                    int intType,
                    int displaySec,
                    int absenceReason) {
        // Stores every argument as given, with no checks; null strings are allowed here, and the
        // date and time are only filled in later by addNewLogAtTime.
        this.mServiceType = serviceType;
        this.mIconType = iconType;
        this.mDateInfo = dateInfo;
        this.mTimeInfo = timeInfo;
        this.mNumber = number;
        this.mKey = key;
        
        this.mUsedCoLineNumber = usedCoLineNumber;
        this.mFirstName = firstName;
        this.mDateTimeInfo = dateTimeInfo;
        this.mContents = contents;
        
        this.mUid = uid;
        this.mRead = read;
        this.mDownloaded = downloaded;
        this.mDuration = duration;
        this.mEndTime = endTime;
        this.mCallerType = callerType;
        mUserkey = userkey;
        
        mReadConfirm = readConfirm;
        mUsedCoLinePort = usedCoLinePort;
        this.mExtType = extType;
        this.mIntType = intType;
        this.mDisplaySec = displaySec;
        this.mAbsenceReason = absenceReason;
    }
    
    /**
     * Takes userkey before endTime and puts uid last, unlike the full constructor where uid
     * follows contents; callers must match this order. All other optional fields get the defaults.
     */
    public LogsInfo(int serviceType,
                    int iconType,
                    String dateInfo,
                    String timeInfo,
                    String number,
                    int key,
                    String usedCoLineNumber,
                    String firstName,
                    String dateTimeInfo,
                    String contents,
                    int userkey,
                    String endTime,
                    int uid) {
        this(serviceType, iconType, dateInfo, timeInfo, number, key, usedCoLineNumber, firstName, dateTimeInfo,
             contents, uid, Types.ReadLogState.LOG_UNREAD.ordinal(),
             Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal(), null, endTime, 0, userkey, 0, null,
             0, 0,
             0,
             0);
    }
    
    /**
     * Wraps the record in a Bundle under "logs" and hands it to SIPService.commonHandler; if that
     * handler is null, the message is dropped and only an error is logged.
     */
    private void sendRecentLogRequest(LogRecord logs) {
        Message msgrecentlog = Message.obtain();
        msgrecentlog.what = 30007;
        
        Bundle data = new Bundle();
        data.putParcelable("logs", logs);
        msgrecentlog.setData(data);

        if (SIPService.commonHandler != null) {
            DebugLogger.LogUtil.debug(TAG, "sendRecentLogRequestSIP");
            SIPService.commonHandler.sendMessage(msgrecentlog);
        } else {
            DebugLogger.LogUtil.error(TAG, "sendRecentLogRequestSIP error");
        }
        
        return;
    }
    
    /**
     * Passes no date string, so a VVM entry keeps its constructor date and time, or the current
     * time if those are empty.
     */
    public void addNewLog(SqliteDbAdapter db, Context context) {
        this.addNewLogAtTime(db, context, null);
        return;
    }
    
    /**
     * For VVM entries, dateTimeStr carries month, day, hour, minute and second as five two-digit
     * hex fields. A non-empty string shorter than 10 characters, or one with non-hex digits,
     * throws from substring or parseInt, and that exception is not caught here.
     */
    @SuppressLint("SimpleDateFormat")
    public void addNewLogAtTime(SqliteDbAdapter db, Context context, String dateTimeStr) {
        
        Cursor cursor = null;
        
        // Sent and received SMS share one history, so both count toward the same 200-row cap.
        if (mServiceType == LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal() || mServiceType == LogDisplayEnums.LogType.LOG_SMSSEND.ordinal()) {
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : Type = SMS");
            
            cursor = db.fetchSmsLogsAsc(context);
            if (null == cursor) {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : cursor is null");
            } else {
                // At 200 or more rows, exactly one row, the cursor's first, is removed before
                // insertion; a history already above the cap therefore shrinks by one and grows by
                // one, so its size stays the same.
                if(cursor.getCount() >= 200){
                    cursor.moveToFirst();
                    long rowid = cursor.getLong(cursor.getColumnIndex("_id"));
                    DebugLogger.LogUtil.debug(TAG, "@addNewLog : logs count is full, delete last log -> row id [" + rowid + "]");
                    
                    // A read column of 1 decreases the SMS new-message count, so the counter stays
                    // in step with the removed row.
                    boolean isUnread = (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))).intValue() == 1);
                    if(isUnread) {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : isUnread = true");
                        NewMessageCountHelper.getInstance().decreaseSMSCount(db);
                    }
                    
                    if(!db.deleteLog(rowid)) {
                        DebugLogger.LogUtil.error(TAG, "@addNewLog : failed to delete last log");
                    } else {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : success to delete last log");
                    }
                }
                
                // Closed only on this path; a null cursor skips trimming, and the insert still
                // happens.
                cursor.close();
            }
        } else if (mServiceType == LogDisplayEnums.LogType.LOG_IC.ordinal() || mServiceType == LogDisplayEnums.LogType.LOG_OG.ordinal()
                   || mServiceType == LogDisplayEnums.LogType.LOG_CALLBACKDONE.ordinal() || mServiceType == LogDisplayEnums.LogType.LOG_CONF.ordinal()
                   || mServiceType == LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()) {
            // Call history trims the same way but adjusts no unread counter.
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : Type = CALL");
            
            cursor = db.fetchCallLogsAsc(context);
            if (null == cursor) {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : cursor is null");
            } else {
                if(cursor.getCount() >= 200){
                    cursor.moveToFirst();
                    long rowid = cursor.getLong(cursor.getColumnIndex("_id"));
                    DebugLogger.LogUtil.debug(TAG, "@addNewLog : logs count is full, delete last log -> row id [" + rowid + "]");
                    
                    if(!db.deleteLog(rowid)) {
                        DebugLogger.LogUtil.error(TAG, "@addNewLog : failed to delete last log");
                    } else {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : success to delete last log");
                    }
                }
                
                cursor.close();
            }
        } else if (mServiceType == LogDisplayEnums.LogType.LOG_NOTE_RCV.ordinal() || mServiceType == LogDisplayEnums.LogType.LOG_NOTE_SEND.ordinal()) {
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : Type = NOTE");
            
            cursor = db.fetchNoteLogsAscending(context);
            if (null == cursor) {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : cursor is null");
            } else {
                // Same cap as the other histories; a removed row whose read column is 1 lowers the
                // note count instead of the SMS count.
                if(cursor.getCount() >= 200){
                    cursor.moveToFirst();
                    long rowid = cursor.getLong(cursor.getColumnIndex("_id"));
                    DebugLogger.LogUtil.debug(TAG, "@addNewLog : logs count is full, delete last log -> row id [" + rowid + "]");
                    
                    boolean isUnread = (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))).intValue() == 1);
                    if(isUnread) {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : isUnread = true");
                        NewMessageCountHelper.getInstance().decreaseNoteCount(db);
                    }
                    
                    if(!db.deleteLog(rowid)) {
                        DebugLogger.LogUtil.error(TAG, "@addNewLog : failed to delete last log");
                    } else {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : success to delete last log");
                    }
                }
                
                cursor.close();
            }
        }
        else if (mServiceType == LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal()) {
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : Type = Admin");
            
            // Whatever order fetchAdminLogs returns, the first row of its cursor is the one
            // removed.
            cursor = db.fetchAdminLogs(context);
            if (null == cursor) {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : cursor is null");
            } else {
                if (cursor.getCount() >= 200) {
                    cursor.moveToFirst();
                    long rowid = cursor.getLong(cursor.getColumnIndex("_id"));
                    DebugLogger.LogUtil.debug(TAG, "@addNewLog : logs count is full, delete last log -> row id [" + rowid + "]");

                    boolean isUnread = (Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))).intValue() == 1);
                    if (isUnread) {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : isUnread = true");
                        NewMessageCountHelper.getInstance().decreaseAdminMsgCount(db);
                    }

                    if (!db.deleteLog(rowid)) {
                        DebugLogger.LogUtil.error(TAG, "@addNewLog : failed to delete last log");
                    } else {
                        DebugLogger.LogUtil.debug(TAG, "@addNewLog : success to delete last log");
                    }
                }

                cursor.close();
            }
        } else {
            // LOG_VVM and any other type land here: nothing is trimmed, and the entry is still
            // inserted below.
            DebugLogger.LogUtil.error(TAG, "@addNewLog : TYPE is not call, sms, note, admin logs");
        }
        
        // Only VVM entries take their time from dateTimeStr, and only when it is non-empty;
        // otherwise their fields stay as constructed.
        if (LogDisplayEnums.LogType.LOG_VVM.ordinal() == mServiceType) {
            if (!TextUtils.isEmpty(dateTimeStr)) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String nowTime = dateFormat.format(calendar.getTime());
                
                // month, day, hour, minute and second come as two-digit hex fields; the year is taken from now
                int month = Integer.parseInt(dateTimeStr.substring(0, 2), 16);
                int date = Integer.parseInt(dateTimeStr.substring(2, 4), 16);
                // Example: "0A0F0E1E05" gives month 10 and day 15, so mDateInfo becomes the
                // current year followed by "-10-15".
                mDateInfo = nowTime.substring(0, 4) + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);
                
                int hour = Integer.parseInt(dateTimeStr.substring(4, 6), 16);
                int minute = Integer.parseInt(dateTimeStr.substring(6, 8), 16);
                int second = Integer.parseInt(dateTimeStr.substring(8, 10), 16);    
                // Continuing the example, the hour, minute and second 14, 30 and 5 give
                // "14:30:05"; String.format pads each value to two digits.
                mTimeInfo = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
                
                mDateTimeInfo = mDateInfo + " " + mTimeInfo;
                DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDateTimeInfo from message [" + mDateTimeInfo + "]");
            } else {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : date_time is null");
            }
        }
        
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDateInfo [" + mDateInfo + "]");
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mTimeInfo [" + mTimeInfo + "]");
        // If either half is missing, both are replaced so that date and time always come from the
        // same moment.
        if (TextUtils.isEmpty(mDateInfo) || TextUtils.isEmpty(mTimeInfo)) {
            DebugLogger.LogUtil.error(TAG, "@addNewLog : invalid time info set [" + mDateInfo + " " + mTimeInfo + "]");
            
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowTime = dateFormat.format(calendar.getTime());
            try {
                // The pattern has one space, so the limit of 2 yields exactly the "yyyy-MM-dd" and
                // "HH:mm:ss" parts.
                String[] dateTime = nowTime.split(" ", 2);
                mDateInfo = dateTime[0];
                mTimeInfo = dateTime[1];
                mDateTimeInfo = nowTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : set current time info [" + mDateInfo + " " + mTimeInfo + "]");
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : set current time info [" + mDateTimeInfo + "]");
        } else {
            // Rebuilt from the two parts, so any mDateTimeInfo passed to the constructor is
            // overwritten.
            mDateTimeInfo = mDateInfo + " " + mTimeInfo;
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : set log time info [" + mDateInfo + " " + mTimeInfo + "]");
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : set log time info [" + mDateTimeInfo + "]");
        }
        
        // Outgoing SMS and notes are stored as read whatever read state was passed in.
        if(LogDisplayEnums.LogType.LOG_SMSSEND.ordinal() == mServiceType || LogDisplayEnums.LogType.LOG_NOTE_SEND.ordinal() == mServiceType) {
            mRead = Types.ReadLogState.LOG_READ.ordinal();
        }
        
        LogDisplayEnums.LogPriority priority;
        // For VVM icons the priority depends on whether the entry is locally downloaded and read.
        // Not downloaded: unread urgent is 1, unread normal is 2, read is 3. Downloaded: unread
        // urgent is 4, unread normal is 5, read is 6.
        if(LogDisplayEnums.IconType.ICON_VVM_URG.ordinal() == mIconType){
            if(mDownloaded != Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()){
                if(mRead == Types.ReadLogState.LOG_UNREAD.ordinal())
                    priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_1;
                else
                    priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_3;
            }
            else if(mRead == Types.ReadLogState.LOG_UNREAD.ordinal())
                priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_4;
            else
                priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_6;
        }
        else if(LogDisplayEnums.IconType.ICON_VVM.ordinal() == mIconType){
            if(mDownloaded != Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()){
                if(mRead == Types.ReadLogState.LOG_UNREAD.ordinal())
                    priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_2;
                else
                    priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_3;
            }
            else if(mRead == Types.ReadLogState.LOG_UNREAD.ordinal())
                priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_5;
            else
                priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_6;
        }
        else{
            // Every other icon uses only the read state: unread is PRIORITY_1 and read is
            // PRIORITY_2.
            if(mRead == Types.ReadLogState.LOG_UNREAD.ordinal())
                priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_1;
            else
                priority = LogDisplayEnums.LogPriority.LOG_PRIORITY_2;
        }
        // The enum ordinal is what gets stored as the sort key, so reordering LogPriority changes
        // stored ordering.
        int orderby = priority.ordinal();
        // The returned row id is only logged; a failed insert does not stop the forwarding below.
        long rowId = db.createLogs(mServiceType, mIconType, mDateInfo, mTimeInfo, mNumber, mKey, mUsedCoLineNumber, mFirstName,
                          mDateTimeInfo, mContents, mUid, mRead, mDownloaded,
                          mDuration, mEndTime, mCallerType, orderby, mUserkey, mReadConfirm, mUsedCoLinePort,
                          mExtType, mIntType,
                          mDisplaySec,
                          mAbsenceReason);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog: insert index [" + rowId + "]");
        
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : ================ INFO START =================");
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mServiceType=" + mServiceType);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mIconType=" + mIconType);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDateInfo=" + mDateInfo);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mTimeInfo=" + mTimeInfo);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mNumber=" + mNumber);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mKey=" + mKey);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mUsedCoLineNumber=" + mUsedCoLineNumber);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mFirstName=" + mFirstName);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDateTimeInfo=" + mDateTimeInfo);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mContents=" + mContents);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mUid=" + mUid);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mRead=" + mRead);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDownloaded=" + mDownloaded);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDuration=" + mDuration);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mEndTime=" + mEndTime);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mCallerType=" + mCallerType);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : orderby=" + orderby);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mUserkey=" + mUserkey);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mReadConfirm=" + mReadConfirm);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mUsedCoLinePort=" + mUsedCoLinePort);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mExtType=" + mExtType);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mIntType=" + mIntType);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mDisplaySec=" + mDisplaySec);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : mAbsenceReason=" + mAbsenceReason);
        DebugLogger.LogUtil.debug(TAG, "@addNewLog : ================ INFO END =================");
        
        // Forwarding happens after the insert, so every type is already stored even when nothing
        // is sent.
        VersionConfig config = VersionConfig.getInstance(context);
        LogRecord logs = null;
        // Premium clients never forward admin messages; incoming, outgoing and conference calls go
        // to CallStatisticsManager instead of the SIP handler, and every other type is sent
        // through sendRecentLogRequest.
        if(config.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
            if(LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal() == mServiceType) {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : not send log of admin message");
                return;
            }
            
            if(LogDisplayEnums.LogType.LOG_IC.ordinal() == mServiceType || LogDisplayEnums.LogType.LOG_OG.ordinal() == mServiceType
               || LogDisplayEnums.LogType.LOG_CONF.ordinal() == mServiceType){
                CallStatisticsManager.setLogRecord(new LogRecord(mServiceType, mKey, mDateInfo, mTimeInfo, mNumber, mUsedCoLineNumber));
                return;
            }else{
                logs = new LogRecord(mServiceType, mKey, mDateInfo, mTimeInfo, mNumber, mUsedCoLineNumber);
                sendRecentLogRequest(logs);
            }
        }
        else if(config.getClientType().equals(VersionConfig.ClientType.BASIC)) {
            // Basic clients skip admin messages too, but send every other type, calls included,
            // through sendRecentLogRequest.
            if(LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal() == mServiceType) {
                DebugLogger.LogUtil.error(TAG, "@addNewLog : not send log of admin message");
                return;
            }
            
            logs = new LogRecord(mServiceType, mKey, mDateInfo, mTimeInfo, mNumber, mUsedCoLineNumber);
            sendRecentLogRequest(logs);
        }
        /*Dont send logs*/
        else{
            // Any other client type forwards nothing; the stored row is left as is.
            DebugLogger.LogUtil.debug(TAG, "@addNewLog : " + config.getClientType() + " -> do not send log");
            return;
        }
    }
}
