package com.caltenix.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.caltenix.R;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.debug.DebugLogger.LogUtil;
import presence.LogDisplayEnums.LogType;
import com.caltenix.platform.NotificationHelper;

public class NewMessageCountHelper {
    private final static String TAG = "NewMsgCountHelper";

    private int missedCallCount;
    private int newSMSCount;
    private int newNoteCount;
    private int newAdminMsgCount;
    private int newVVMCount;
    private int newVVMUrgentCount;

    private int countVSF;
    private int countVM;
    private int countUMS;

    private boolean newIMList;
    private int newLogs;
    private boolean voiceMailHasCount;
    private boolean urgentVoiceMailHasCount;
    private boolean smsHasCount;

    private long newChatSessionKey;

    private NewMessageCountHelper() {
    }

    private static NewMessageCountHelper instance = new NewMessageCountHelper();

    public static NewMessageCountHelper getInstance() {
        if (instance == null) {
            instance = new NewMessageCountHelper();
        }

        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    // tabIconStyle: 0 = no new logs, 1 = new logs, 2 = new urgent voice mail
    private void updateLogsTabIcon(int tabIconStyle) {
        LogUtil.debug(TAG, "changeLogsTabIcon:" + tabIconStyle);
        setNewLogs(tabIconStyle);
        if (MainActivity.mMainHandler != null) {
            Message msg = Message.obtain();
            msg.what = MainActivity.MSG_UPDATE_LOGS_TAB_ICON;
            Bundle b = new Bundle();
            b.putInt("icon", tabIconStyle);
            msg.setData(b);
            MainActivity.mMainHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "changeLogsTabIcon, MainActivity is null");
        }
        if (LogsListActivity.logsHandler != null) {
            LogsListActivity.logsHandler.sendEmptyMessage(LogsListActivity.MESSAGE_UPDATE_LOGS);
        } else {
            LogUtil.error(TAG, "update LogsActivity count, LogsActivity is null");
        }
    }

    /**
     * this is for clear all newMsg count(menu)
     */

    public void clearAllNewMsgCount(SqliteDbAdapter sqliteDbAdapter) {
        newSMSCount = 0;
        newNoteCount = 0;
        newAdminMsgCount = 0;
        newVVMCount = 0;
        newVVMUrgentCount = 0;

        sqliteDbAdapter.updateNewMessageCount(-1, newSMSCount, newNoteCount, newAdminMsgCount, newVVMCount,
                newVVMUrgentCount);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearMissedCallCount(SqliteDbAdapter sqliteDbAdapter) {
        missedCallCount = 0;
        sqliteDbAdapter.setNewMessageCount(missedCallCount, -1, -1, -1);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearNewAdminMsgCount(SqliteDbAdapter sqliteDbAdapter) {
        newAdminMsgCount = 0;
        sqliteDbAdapter.setNewMessageCount(-1, -1, -1, newAdminMsgCount);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearNewMsgCount(SqliteDbAdapter sqliteDbAdapter, Context context, String menu) {
        LogUtil.debug(TAG, "@clearNewMsgCount : clear menu ? [" + menu + "]");
        if (context.getString(R.string.all).equals(menu)) {
            clearMissedCallCount(sqliteDbAdapter);
        } else if (context.getString(R.string.missed_call).equals(menu)) {
            clearMissedCallCount(sqliteDbAdapter);
        } else if (context.getString(R.string.sms).equals(menu)) {
            clearNewSMSCount(sqliteDbAdapter);
        } else if (context.getString(R.string.note).equals(menu)) {
            clearNewNoteCount(sqliteDbAdapter);
        } else if (context.getString(R.string.admin_message).equals(menu)) {
            clearNewAdminMsgCount(sqliteDbAdapter);
        }
    }

    public void clearNewNoteCount(SqliteDbAdapter sqliteDbAdapter) {
        newNoteCount = 0;
        sqliteDbAdapter.setNewMessageCount(-1, -1, newNoteCount, -1);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearNewSMSCount(SqliteDbAdapter sqliteDbAdapter) {
        newSMSCount = 0;
        sqliteDbAdapter.setNewMessageCount(-1, newSMSCount, -1, -1);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearNewVVMMsgCount(SqliteDbAdapter sqliteDbAdapter) {
        newVVMCount = 0;
        sqliteDbAdapter.updateNewMessageCount(-1, -1, -1, -1, newVVMCount, -1);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearNewVVMUrgMsgCount(SqliteDbAdapter sqliteDbAdapter) {
        newVVMUrgentCount = 0;
        sqliteDbAdapter.updateNewMessageCount(-1, -1, -1, -1, -1, newVVMUrgentCount);

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void clearNewVoiceMailCount(SqliteDbAdapter sqliteDbAdapter) {
        newVVMCount = 0;
        countVSF = 0;
        countVM = 0;
        countUMS = 0;

        int newMessageCount = getAllNewMsgCount();
        if (newMessageCount == 0) {
            updateLogsTabIcon(0);
        }
    }

    public void decreaseAdminMsgCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newAdminMsgCount = c.getInt(c.getColumnIndex("admin_msg"));
            c.close();
            newAdminMsgCount--;
            sqliteDbAdapter.setNewMessageCount(-1, -1, -1, newAdminMsgCount);
        } else {
            LogUtil.error(TAG, "decreaseAdminMsgCount: cursor is null");
        }
    }

    public void decreaseNoteCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newNoteCount = c.getInt(c.getColumnIndex("note"));
            c.close();
            newNoteCount--;
            sqliteDbAdapter.setNewMessageCount(-1, -1, newNoteCount, -1);
        } else {
            LogUtil.error(TAG, "decreaseNoteCount: cursor is null");
        }
    }

    public void decreaseSMSCount(SqliteDbAdapter sqliteDbAdapter) {
        LogUtil.error(TAG, "decreaseSMSCount: start");
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newSMSCount = c.getInt(c.getColumnIndex("sms"));
            LogUtil.error(TAG, "decreaseSMSCount: mNewSMSCount - " + newSMSCount);
            c.close();
            newSMSCount--;
            sqliteDbAdapter.setNewMessageCount(-1, newSMSCount, -1, -1);
        } else {
            LogUtil.error(TAG, "decreaseSMSCount: cursor is null");
        }
    }

    public int getAllNewMsgCount() {
        return newSMSCount + newNoteCount + newAdminMsgCount + newVVMCount;
    }

    public int getCountUMS() {
        return countUMS;
    }

    public int getCountVM() {
        return countVM;
    }

    public int getCountVSF() {
        return countVSF;
    }

    public boolean getIsSMSHasCount() {
        return smsHasCount;
    }

    public boolean getIsUrgentVoiceMailHasCount() {
        return urgentVoiceMailHasCount;
    }

    public boolean getIsVoiceMailHasCount() {
        return voiceMailHasCount;
    }

    public int getMissedCallCount(SqliteDbAdapter sqliteDbAdapter) {
        return missedCallCount;
    }

    public int getNewAdminMsgCount() {
        return newAdminMsgCount;
    }

    public long getNewChatSessionKey() {
        return newChatSessionKey;
    }

    public int getNewNoteCount() {
        return newNoteCount;
    }

    public int getNewSMSCount() {
        return newSMSCount;
    }

    public int getNewVVMCount() {
        return newVVMCount;
    }

    public int getNewVVMNormalCount() {
        return newVVMCount - newVVMUrgentCount;
    }

    public int getNewVVMUrgCount() {
        return newVVMUrgentCount;
    }

    public int getNewVVMUrgentCount() {
        return newVVMUrgentCount;
    }

    public void increaseMissedCallCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            missedCallCount = c.getInt(c.getColumnIndex("missed_call"));
            c.close();
            missedCallCount++;
            sqliteDbAdapter.setNewMessageCount(missedCallCount, -1, -1, -1);
        } else {
            LogUtil.error(TAG, "increaseMissedCallCount: cursor is null");
        }
    }

    public void increaseNewAdminMsgCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newAdminMsgCount = c.getInt(c.getColumnIndex("admin_msg"));
            c.close();
            newAdminMsgCount++;
            sqliteDbAdapter.setNewMessageCount(-1, -1, -1, newAdminMsgCount);
            if (newVVMUrgentCount == 0) {
                updateLogsTabIcon(1);
            } else {
                updateLogsTabIcon(2);
            }
        } else {
            LogUtil.error(TAG, "increaseNewAdminMsgCount: cursor is null");
        }
    }

    public void increaseNewNoteCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newNoteCount = c.getInt(c.getColumnIndex("note"));
            c.close();
            newNoteCount++;
            sqliteDbAdapter.setNewMessageCount(-1, -1, newNoteCount, -1);
            if (newVVMUrgentCount == 0) {
                updateLogsTabIcon(1);
            } else {
                updateLogsTabIcon(2);
            }
        } else {
            LogUtil.error(TAG, "increaseNewNoteCount: cursor is null");
        }
    }

    public void increaseNewSMSCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newSMSCount = c.getInt(c.getColumnIndex("sms"));
            c.close();
            newSMSCount++;
            sqliteDbAdapter.setNewMessageCount(-1, newSMSCount, -1, -1);
            if (newVVMUrgentCount == 0) {
                updateLogsTabIcon(1);
            } else {
                updateLogsTabIcon(2);
            }
        } else {
            LogUtil.error(TAG, "increaseNewSMSCount: cursor is null");
        }
    }

    public void increaseNewVVMCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newVVMCount = c.getInt(c.getColumnIndex("vvm"));
            c.close();
            newVVMCount++;
            sqliteDbAdapter.updateNewMessageCount(-1, -1, -1, -1, newVVMCount, -1);

            if (newVVMUrgentCount == 0) {
                updateLogsTabIcon(1);
            } else {
                updateLogsTabIcon(2);
            }

        } else {
            LogUtil.error(TAG, "increaseNewAdminMsgCount: cursor is null");
        }
    }

    public void increaseNewVVMUrgentCount(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            newVVMUrgentCount = c.getInt(c.getColumnIndex("vvm_urg"));
            c.close();
            newVVMUrgentCount++;
            sqliteDbAdapter.updateNewMessageCount(-1, -1, -1, -1, -1, newVVMUrgentCount);

            updateLogsTabIcon(2);
        } else {
            LogUtil.error(TAG, "increaseNewAdminMsgCount: cursor is null");
        }
    }

    public void initialize() {
        missedCallCount = 0;
        newSMSCount = 0;
        newNoteCount = 0;
        newAdminMsgCount = 0;
        newVVMCount = 0;
        newVVMUrgentCount = 0;

        countVSF = 0;
        countVM = 0;
        countUMS = 0;

        newIMList = false;
        newLogs = 0;
        voiceMailHasCount = false;
        urgentVoiceMailHasCount = false;
        smsHasCount = false;
    }

    /**
     * this is to create newMsgCount DB by check if exist data in DB
     */
    public void initializeNewMsgCountDB(SqliteDbAdapter sqliteDbAdapter) {
        Cursor c = sqliteDbAdapter.queryNewMessageCount();

        if (c != null) {
            if (c.getCount() == 0) {
                sqliteDbAdapter.createNewMessageCount();
                LogUtil.debug(TAG, "createNewMessagCount DB");
            } else {
                LogUtil.debug(TAG, "get count from NewMessagCount DB");
                missedCallCount = c.getInt(c.getColumnIndex("missed_call"));
                newSMSCount = c.getInt(c.getColumnIndex("sms"));
                newNoteCount = c.getInt(c.getColumnIndex("note"));
                newAdminMsgCount = c.getInt(c.getColumnIndex("admin_msg"));
                newVVMCount = c.getInt(c.getColumnIndex("vvm"));
                newVVMUrgentCount = c.getInt(c.getColumnIndex("vvm_urg"));
            }
            NotificationHelper.setCurrentNotiType(200);
            c.close();
        } else {
            LogUtil.error(TAG, "initializeNewMsgCountDB: cursor is null");
        }

    }

    public boolean isNewIMList() {
        return newIMList;
    }

    public int isNewLogs() {
        return newLogs;
    }

    public boolean isNewUrgentVoiceMail(int countVmnUrgentNew) {
        if (countVmnUrgentNew > newVVMUrgentCount) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewVoiceMail(int c_VSF, int c_VM, int c_UMS) {
        if (c_VSF > countVSF || c_VM > countVM || c_UMS > countUMS) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshMissedCallCount(Context context, SqliteDbAdapter sqliteDbAdapter) {
        int newLogsCount = (int) sqliteDbAdapter.countUnreadLogs(context, LogType.LOG_MISSED_CALL.ordinal());
        if (missedCallCount != newLogsCount) {
            missedCallCount = newLogsCount;
            LogUtil.debug(TAG, "refreshNewMsgCount:mMissedCallCount:" + newLogsCount);

            sqliteDbAdapter.updateMissedCallCount(missedCallCount);
        }
    }

    /**
     * this is for get new msg number from logs db
     */
    public void refreshNewMsgCount(Context context, SqliteDbAdapter sqliteDbAdapter) {
        boolean isChange = false;

        int newLogsCount = (int) sqliteDbAdapter.countNewLogsOf(context, LogType.LOG_SMSSEND.ordinal(),
                LogType.LOG_SMSRECEIVE.ordinal());
        if (newSMSCount != newLogsCount) {
            isChange = true;
            newSMSCount = newLogsCount;
            LogUtil.debug(TAG, "refreshNewMsgCount:SMS:" + newLogsCount);
        } else {
            isChange = false;
        }

        newLogsCount = (int) sqliteDbAdapter.countNewLogsOf(context, LogType.LOG_NOTE_SEND.ordinal(),
                LogType.LOG_NOTE_RCV.ordinal());
        if (newNoteCount != newLogsCount) {
            isChange = true;
            newNoteCount = newLogsCount;
            LogUtil.debug(TAG, "refreshNewMsgCount:Note:" + newLogsCount);
        }

        newLogsCount = (int) sqliteDbAdapter.countUnreadLogs(context, LogType.LOG_ADMIN_MSG.ordinal());
        if (newAdminMsgCount != newLogsCount) {
            isChange = true;
            newAdminMsgCount = newLogsCount;
            LogUtil.debug(TAG, "refreshNewMsgCount:mNewAdminMsgCount:" + newLogsCount);
        }

        if (newVVMUrgentCount > 0) {
            updateLogsTabIcon(2);
        } else if (getAllNewMsgCount() > 0) {
            updateLogsTabIcon(1);
        }

        if (isChange) {
            sqliteDbAdapter.updateNewMessageCount(-1, newSMSCount, newNoteCount, newAdminMsgCount, newVVMCount,
                    newVVMUrgentCount);

            LogUtil.debug(TAG, "refreshNewMsgCount:chaged");

            int newMessageCount = getAllNewMsgCount();
            if (newMessageCount == 0) {
                updateLogsTabIcon(0);
            }
        }
    }

    public void setIsSMSHasCount(boolean smsHasCount) {
        this.smsHasCount = smsHasCount;
    }

    public void setIsUrgentVoiceMailHasCount(boolean vhasCount) {
        this.urgentVoiceMailHasCount = vhasCount;
    }

    public void setIsVoiceMailHasCount(boolean vhasCount) {
        this.voiceMailHasCount = vhasCount;
    }

    public void setNewChatSessionKey(long newEntryID) {
        this.newChatSessionKey = newEntryID;
    }

    public void setNewIMList(boolean newList) {
        this.newIMList = newList;
    }

    public void setNewLogs(int isNewLogs) {
        this.newLogs = isNewLogs;
    }

    public void setUrgentVoiceMailCount(SqliteDbAdapter sqliteDbAdapter, int countVmnUrgentNew) {

        newVVMUrgentCount = countVmnUrgentNew;

        if (newVVMUrgentCount > 0) {
            // new urgent call
            updateLogsTabIcon(2);
        } else {
            // no other Logs. just change the Icon to old one
            int newMgsCount = getAllNewMsgCount();

            if (newMgsCount == 0) {
                updateLogsTabIcon(0);
            }
        }

        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            c.close();
            sqliteDbAdapter.updateNewMessageCount(-1, -1, -1, -1, -1, newVVMUrgentCount);
            LogUtil.error(TAG, "setUrgentVoiceMailCount: mNewVVMUrgCount:" + newVVMUrgentCount);
        } else {
            LogUtil.error(TAG, "increaseNewAdminMsgCount: cursor is null");
        }

    }

    public void setVoiceMailCount(SqliteDbAdapter sqliteDbAdapter, int c_VSF, int c_VM, int c_UMS) {
        countVSF = c_VSF;
        countVM = c_VM;
        countUMS = c_UMS;

        newVVMCount = c_VSF + c_VM + c_UMS;

        Cursor c = sqliteDbAdapter.queryNewMessageCount();
        if (c != null) {
            c.close();
            sqliteDbAdapter.updateNewMessageCount(-1, -1, -1, -1, newVVMCount, -1);
            LogUtil.error(TAG, "mNewVVMCount:" + newVVMCount);
            if (newVVMCount > 0 && newVVMUrgentCount == 0) {
                updateLogsTabIcon(1);
            } else {
                int newLeftMsgCount = getAllNewMsgCount();

                if (newLeftMsgCount == 0) {
                    updateLogsTabIcon(0);
                }
            }
        } else {
            LogUtil.error(TAG, "increaseNewAdminMsgCount: cursor is null");
        }

    }
}
