/*
 * Shows one category of communication logs (calls, recordings, SMS, notes, admin messages, IM or
 * voice mail) from the shared SQLite adapter. The category comes from the "menu_string" intent
 * extra and is compared against localized string resources throughout. reloadLogsList and
 * refreshLogsView open a cursor for the current category and hand it to LogsAdapter, which draws
 * each row and turns its left icon into a shortcut button. Taps, long-press choices and
 * options-menu items then start calls, SMS, chats, notes, detail screens or deletions. Two static
 * handlers hold a weak reference to the live instance, and onCreate rebinds them; voice mail work
 * is a message exchange with UcPbxManager.commonHandler whose replies arrive on VvmHandler, with
 * delayed self-messages acting as timeouts, and DownloadVvmTask fetching the file once a download
 * reply brings its URL.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.call.log.CallLogManager;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.TimeUtils;
import com.caltenix.util.file.FileUtils;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import callcontrol.CallRequester;
import presence.LogDisplayEnums;
import presence.PresenceConstants;
import presence.Types;
import app.media.PresenceChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LogsListActivity extends ListActivity implements AdapterView.OnItemLongClickListener
{
    private static final String TAG = "LogsListActivity";
    /**
     * What-codes handled by processLogsListMessage through logsHandler. This class itself posts
     * MESSAGE_REFRESH_VVM_MONITORING from deleteSelectedLog, syncVvmListForced and onResume, so
     * the monitoring restart always goes through the handler queue rather than running inline.
     */
    public static final int MESSAGE_UPDATE_LOGS = 1000;
    public static final int MESSAGE_REFRESH_VVM_MONITORING = 2000;
    public static final int MESSAGE_DELETE_SMS_RX = 3000;
    /**
     * What-codes of the replies handled by processVvmMessage through vvmHandler. They share one
     * switch with the private ID_ codes below (4 to 8), so the two ranges must stay distinct, or
     * the switch will no longer compile.
     */
    public static final int MESSAGE_VVM_MONITOR_IND = 10000;
    public static final int MESSAGE_VVM_LIST_ALL_IND = 10001;
    public static final int MESSAGE_VVM_DEL_IND = 10002;
    public static final int MESSAGE_VVM_CHANGE_IND = 10003;
    public static final int MESSAGE_VVM_LIST_INFO_IND = 10004;
    public static final int MESSAGE_VVM_DOWNLOAD_IND = 10005;
    public static final int MESSAGE_VVM_DOWNLOAD_STOP_IND = 10006;
    public static final int MESSAGE_VVM_ST_CHANGE_IND = 10007;
    public static final int MESSAGE_VVM_MONITOR_END_NOTIFY = 10008;
    /**
     * The monitoring timeout (ID_TIMEOUT_FOR_MON_IND) is posted after a literal 5000 ms, the same
     * value as TIMEOUT_DOWNLOAD_MS but not read from it.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Window in which a download request must be answered. If ID_TIMEOUT_DOWNLOAD_IND fires first,
     * processVvmMessage shows a failure snackbar and closes the download dialog. The success reply
     * and each retry remove the pending timeout before arming a new one.
     */
    private static final int TIMEOUT_DOWNLOAD_MS = 5000;
    /**
     * Two minutes: how long the list-update waiting dialog may stay open before
     * ID_TIMEOUT_FOR_UPDATE_LIST dismisses it and shows the list-download failure message.
     */
    private static final int TIMEOUT_UPDATE_LIST_MS = 120000;
    /**
     * Private what-codes that vvmHandler posts to itself as timeouts, a success step and the
     * delayed download retry. Each is removed by the matching success path, and onDestroy removes
     * all of them when the handler still points at this instance.
     */
    private static final int ID_TIMEOUT_FOR_UPDATE_LIST = 4;
    private static final int ID_TIMEOUT_FOR_MON_IND = 5;
    private static final int ID_SUCCESS_LIST_INFO_IND = 6;
    private static final int ID_TIMEOUT_DOWNLOAD_IND = 7;
    private static final int ID_RETRY_DOWNLOAD_VVM = 8;
    /**
     * Static, so it is shared by every instance. onCreate sets it for the voice mail screen, and
     * onResume then restarts monitoring. startDetailLog and the bulk-delete option clear it, so
     * returning from those screens skips the restart and the waiting dialog.
     */
    public static boolean refreshVvmOnResume;
    /**
     * Static and shared across instances: onCreate keeps an existing handler and only moves its
     * weak activity reference, so code holding this field posts to whichever screen was created
     * last. It is never set back to null here.
     */
    public static LogsHandler logsHandler;
    public static VvmHandler vvmHandler;
    /**
     * Localized label of the shown category, for example getString(R.string.voice_mail). Nearly
     * every branch calls menuString.equals, so the launching intent has to supply it under
     * "menu_string".
     */
    private String menuString;
    /**
     * Read from the extras and passed unchanged to DeleteLogsActivity; the list itself does not
     * use it.
     */
    private String logType;
    /**
     * Kept from onCreateOptionsMenu, so that onKeyUp can open the submenu that matches the
     * category when the menu key is released.
     */
    private Menu optionsMenu;
    private Context context;
    /**
     * Horizontal progress dialog for one voice mail download. The cancel button and the back key
     * both stop the task, tell UcPbxManager to stop and delete the partly written file.
     */
    private ProgressDialog downloadDialog;
    /**
     * Non-cancelable spinner shown while the voice mail list is fetched again. It is dismissed by
     * the list-end reply, the monitor timeout or the two-minute update timeout.
     */
    private ProgressDialog listUpdateDialog;
    /**
     * Decoded by loadIconBitmaps. Slot positions are fixed, and getIconBitmap maps enum values
     * onto them, so the 15 slots, the loader switch and the lookup switch must change together.
     */
    private Bitmap iconBitmaps[];
    /**
     * Cursor behind the list, closed and replaced on each refresh. Click and long-press handlers
     * move it to the pressed position and read it again later, so its current row stands for the
     * selected entry.
     */
    private Cursor logsCursor;
    private AlertDialog choiceDialog;
    private SqliteDbAdapter database;
    private VersionConfig connectionSettings;
    /**
     * Download in progress, if any. It is kept so that the dialog buttons and onDestroy can cancel
     * it.
     */
    private DownloadVvmTask downloadTask;
    /**
     * Set only when a download reply reports code 28676. The next list-end reply then clears it
     * and sends the download request again for vmidWhileDownloading with a fresh timeout.
     */
    protected boolean needsRetry;
    /**
     * Attempts used for the current voice mail. startShortCut resets it to 0, and
     * rerequestVmDownload increments it before comparing it with MAX_RETRY_COUNT.
     */
    private int retryVvmDownloadCount;
    /**
     * Snapshot of the voice mail being downloaded, taken in startShortCut. Retries, stop requests,
     * cancel handlers and the status-change reply all read these fields, not the list cursor.
     */
    private int vmidWhileDownloading;
    private int iconTypeWhileDownloading;
    private int primaryKeyWhileDownloading;
    private int downWhileDownloading;
    /**
     * Column indexes into logsCursor, filled in reloadLogsList. refreshLogsView reuses them
     * without recomputing, and the adapter and click handlers read through them, so each category
     * query is expected to keep the same column positions.
     */
    private int idColumn;
    private int firstNameColumn;
    private int peerKeyColumn;
    private int numberColumn;
    private int colinenoColumn;
    private int datetimeColumn;
    private int iconTypeColumn;
    private int readColumn;
    private int uidColumn;
    private int downloadedColumn;
    private LogsAdapter logsAdapter;

    /**
     * Sizes the icon table at 15 slots, one for each case in loadIconBitmaps, and zeroes the
     * download snapshot and retry count.
     */
    public LogsListActivity()
    {
        iconBitmaps = new Bitmap[15];
        retryVvmDownloadCount = 0;
        vmidWhileDownloading = 0;
        iconTypeWhileDownloading = 0;
        primaryKeyWhileDownloading = 0;
        downWhileDownloading = 0;
        choiceDialog = null;
    }

    /**
     * Cancels the pending notification alarm when the notification type currently recorded belongs
     * to the category on screen. It is called on create and again on destroy. Each numeric type is
     * paired with one menu label, except 206, which matches any call-log label including
     * recordings.
     */
    private void refreshPlatformState()
    {
        boolean flag = false;

        if (NotificationHelper.getCurrentNotiType() == 203 && menuString.equals(getString(R.string.admin_message)) || NotificationHelper.getCurrentNotiType() == 201 && menuString.equals(getString(R.string.sms)) || NotificationHelper.getCurrentNotiType() == 204 && menuString.equals(getString(R.string.note)) || NotificationHelper.getCurrentNotiType() == 202 && menuString.equals(getString(R.string.voice_mail)) || NotificationHelper.getCurrentNotiType() == 206 && (menuString.equals(getString(R.string.all)) || menuString.equals(getString(R.string.missed_call)) || menuString.equals(getString(R.string.incoming_call)) || menuString.equals(getString(R.string.recording_file)) || menuString.equals(getString(R.string.outgoing_call))))
        {
            flag = true;
        }

        if (flag)
        {
            NotificationHelper.cancelAlarm(getApplicationContext(), false);
        }
    }

    /**
     * Fills iconBitmaps with slot i taking the drawable named in case i. The loop bound is the
     * array length fixed at 15 in the constructor, so only cases 0 to 14 run and the default
     * branch is not reached.
     */
    private void loadIconBitmaps()
    {
        Resources resources;
        int i;

        resources = getResources();
        i = 0;

        while (i < iconBitmaps.length)
        {
            int k = -1;

            switch (i)
            {
                case 0:
                    k = R.drawable.ic_menu_question;
                    break;

                case 1:
                    k = R.drawable.ic_list_im;
                    break;

                case 2:
                    k = R.drawable.ic_list_in_call;
                    break;

                case 3:
                    k = R.drawable.ic_list_out_call;
                    break;

                case 4:
                    k = R.drawable.ic_list_missed_call;
                    break;

                case 5:
                    k = R.drawable.ic_list_group_call;
                    break;

                case 6:
                    k = R.drawable.ic_list_received_note4;
                    break;

                case 7:
                    k = R.drawable.ic_list_sent_note4;
                    break;

                case 8:
                    k = R.drawable.ic_list_in_msg;
                    break;

                case 9:
                    k = R.drawable.ic_list_out_msg;
                    break;

                case 10:
                    k = R.drawable.list_icon_admin4;
                    break;

                case 11:
                    k = R.drawable.list_icon_down;
                    break;

                case 12:
                    k = R.drawable.list_icon_call_callbackdone;
                    break;

                case 13:
                    k = R.drawable.list_icon_call_in_recording;
                    break;

                case 14:
                    k = R.drawable.list_icon_call_out_recording;
                    break;

                default:
                    break;
            }

            // A bitmap is decoded again on every call, so each full list reload replaces the whole
            // table.
            iconBitmaps[i] = BitmapFactory.decodeResource(resources, k);
            i++;
        }
    }

    /**
     * Adds a separate log entry for a voice mail that now exists as a local file. It copies the
     * server entry's icon type, number, read flag, duration, end time and caller type, resolves a
     * display name and member key through presence lookup, and writes the new entry in the
     * local-downloaded state. Empty or missing rows are only logged, and no entry is written.
     */
    private void createDownloadedVvmRecord(int i)
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "@createDowndloadedVVMToDB : vmid [" + i + "]");
        Cursor cursor = database.fetchVVMLog(i);

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                // Key of the current user, stored on the new entry as its owner.
                int j = CommonPrefs.getUserKey(getApplicationContext());
                int k = cursor.getInt(cursor.getColumnIndex("icon_type"));
                String s = cursor.getString(cursor.getColumnIndex("numberinf"));
                int l = cursor.getInt(cursor.getColumnIndex("read"));
                String s1 = cursor.getString(cursor.getColumnIndex("duration"));
                String s2 = cursor.getString(cursor.getColumnIndex("end_time"));
                int i1 = cursor.getInt(cursor.getColumnIndex("caller_type"));
                String s3 = cursor.getString(cursor.getColumnIndex("first_name"));
                // The caller's number selects the presence member; its first name and member_key
                // become the entry's name and peer. With no match the key is -1, the value
                // startShortCut treats as having no member.
                Cursor cursor1 = database.fetchPresenceMembersByNumber(s, true);
                String s4;
                int j1;

                if (cursor1 != null)
                {
                    if (cursor1.getCount() > 0)
                    {
                        s4 = cursor1.getString(cursor1.getColumnIndex("first_name"));
                        j1 = cursor1.getInt(cursor1.getColumnIndex("member_key"));
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@createDowndloadedVVMToDB : presenceCursor is empty");
                        s4 = context.getString(R.string.unknown_user);
                        j1 = -1;
                    }

                    cursor1.close();
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@createDowndloadedVVMToDB : presenceCursor is null");
                    s4 = context.getString(R.string.unknown_user);
                    j1 = -1;
                }

                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : iconType [")).append(k).append("]").toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : callerNumber [")).append(s).append("]").toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : readStatus [")).append(l).append("]").toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : duration [")).append(s1).append("]").toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : endTime [")).append(s2).append("]").toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : callerType [")).append(i1).append("]").toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : firstName : ")).append(s4).toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : callerName : ")).append(s3).toString());

                // A presence name wins. Only when the lookup produced the unknown-user label does
                // the caller name stored on the voice mail replace it, and an empty stored name
                // keeps the placeholder.
                if (getString(R.string.unknown_user).equals(s4))
                {
                    if (s3 != null && !s3.isEmpty())
                    {
                        s4 = s3;
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : changed firstName : ")).append(s4).toString());
                    }
                    else
                    {
                        s4 = getString(R.string.unknown_user);
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@createDowndloadedVVMToDB : changed callerName : ")).append(s4).toString());
                    }
                }

                // The entry reuses vmid i, the server entry's id, and is marked
                // LOG_LOCALDOWNLOADED. The adapter draws that state with the voice mail icon, a
                // non-clickable shortcut and a "(LOCAL)" date suffix, and deleteSelectedLog
                // removes it locally without asking the server.
                LogsInfo logsinfo = new LogsInfo(LogDisplayEnums.LogType.LOG_VVM.ordinal(), k, null, null, s, j1, null, s4, null, null, i, l, Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), s1, s2, i1, j, 0, null, 0, 0, 0, 0);
                // The voice mail's end time is passed as the time for the new entry, so it sorts
                // near the original.
                logsinfo.addNewLogAtTime(database, context, s2);
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@createDowndloadedVVMToDB : mCursor is empty");
            }

            cursor.close();
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@createDowndloadedVVMToDB : mCursor is null");
        }
    }

    /**
     * Opens a fresh download dialog for the voice mail in the snapshot, closing any earlier one
     * first. The dialog runs from 0 to 100 and is updated by DownloadVvmTask.onProgressUpdate.
     * Both cancel paths send a download-stop request for vmidWhileDownloading and delete its file;
     * the button path also dismisses the dialog itself.
     */
    @TargetApi(21)
    private void showVvmDownloadDialog()
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "@createVVMDownloadDialog : process");

        if (downloadDialog != null && downloadDialog.isShowing())
        {
            downloadDialog.dismiss();
        }

        downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage(getString(R.string.vvm_download));
        // getDrawable with a theme argument needs API 21, which the TargetApi annotation on this
        // method declares.
        downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.vvm_progressbar_download, getApplicationContext().getTheme()));
        downloadDialog.setIndeterminate(false);
        downloadDialog.setMax(100);
        // Touches outside do not close it, but the back key still cancels and reaches the cancel
        // listener below.
        downloadDialog.setCanceledOnTouchOutside(false);
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, the bar form needed for percent progress.
        downloadDialog.setProgressStyle(1);
        // -2 is DialogInterface.BUTTON_NEGATIVE.
        downloadDialog.setButton(-2, getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialoginterface, int i)
            {
                if (downloadDialog != null && downloadDialog.isShowing())
                {
                    downloadDialog.dismiss();
                }

                if (downloadTask != null)
                {
                    // cancel(true) makes isCancelled() true, which ends the read loop in
                    // doInBackground after the current chunk.
                    downloadTask.cancel(true);
                }

                if (UcPbxManager.commonHandler != null)
                {
                    Message message1 = Message.obtain();
                    message1.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP;
                    message1.arg1 = vmidWhileDownloading;
                    UcPbxManager.commonHandler.sendMessage(message1);
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@createVVMDownloadDialog : UCPBXManager.mCommonMsgHandler is null");
                }

                // Deletes by the same vmid_endtime.wav name the task writes, so no partial file
                // stays under files/vm.
                deleteSavedFile(vmidWhileDownloading);
            }
        });
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialoginterface)
            {
                if (downloadTask != null)
                {
                    downloadTask.cancel(true);
                }

                if (UcPbxManager.commonHandler != null)
                {
                    Message message1 = Message.obtain();
                    message1.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP;
                    message1.arg1 = vmidWhileDownloading;
                    UcPbxManager.commonHandler.sendMessage(message1);
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@createVVMDownloadDialog : UCPBXManager.mCommonMsgHandler is null");
                }

                deleteSavedFile(vmidWhileDownloading);
            }
        });
        downloadDialog.show();
    }

    /**
     * Shows a non-cancelable spinner while the voice mail list is fetched again, and arms
     * ID_TIMEOUT_FOR_UPDATE_LIST for two minutes. The list-end branch in processVvmMessage removes
     * that timeout; because the user cannot cancel the dialog, it can only be closed by that
     * branch, a timeout or onDestroy.
     */
    private void showVvmListUpdateDialog()
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "@createVVMListUdpateDialog : process");

        if (listUpdateDialog != null && listUpdateDialog.isShowing())
        {
            listUpdateDialog.dismiss();
        }

        if (vvmHandler != null)
        {
            // The timeout is armed before the dialog exists. A pending one from an earlier call is
            // not removed, so two quick calls leave two timeouts queued.
            vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_FOR_UPDATE_LIST, TIMEOUT_UPDATE_LIST_MS);
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@createVVMListUdpateDialog : mVVMHandler is null");
        }

        listUpdateDialog = new ProgressDialog(this);
        listUpdateDialog.setTitle(getString(R.string.vvm_list_download));
        listUpdateDialog.setMessage(getString(R.string.waiting));
        listUpdateDialog.setCancelable(false);
        listUpdateDialog.show();
    }

    /**
     * Deletes files/vm/<vmid>_<end_time>.wav, the name DownloadVvmTask writes, taking end_time
     * from the voice mail row for vmid i. For example, vmid 12 with end_time E gives "12_E.wav". A
     * missing row, a failed delete and any exception are only logged.
     */
    private void deleteSavedFile(int i)
    {
        try
        {
            Cursor cursor = database.fetchVVMLog(i);

            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    // The name must match DownloadVvmTask's format exactly; a change to either
                    // side breaks deletion of downloaded files.
                    String s = (new StringBuilder()).append(i).append("_").append(cursor.getString(cursor.getColumnIndex("end_time"))).append(".wav").toString();
                    File file = new File(getFilesDir(), "vm");
                    File file1 = new File(file, s);

                    if (file1.delete())
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("deleting is successfull!!:")).append(i).toString());
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("deleting is failed:")).append(i).toString());
                    }

                    cursor.close();
                    return;
                }

                cursor.close();
                DebugLogger.LogUtil.error("LogsListActivity", "@deleteSavedFile : cursor is empty");
                return;
            }

            DebugLogger.LogUtil.error("LogsListActivity", "@deleteSavedFile : cursor is null");
            return;
        }
        catch (Exception exception)
        {
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("deleteSavedFile:Exception:")).append(exception.toString()).toString());
        }
    }

    /**
     * Deletes the entry under logsCursor's current row, which onItemLongClick positioned. For
     * voice mail held on the server it only sends a delete request by uid, and the row goes later
     * when MESSAGE_VVM_DEL_IND confirms. A local copy is removed at once, file first and then row,
     * and a monitoring restart follows; other categories delete the row and reload.
     */
    private void deleteSelectedLog()
    {
        if (logsCursor == null)
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@deleteSelectedLog : mCursor is null");
            return;
        }

        if (logsCursor.getCount() <= 0)
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@deleteSelectedLog : mCursor is empty");
            return;
        }

        // Row read again by its _id, because its downloaded state decides whether the server or
        // only the phone holds the voice mail.
        Cursor cursor = database.fetchLog(logsCursor.getInt(logsCursor.getColumnIndex("_id")));

        if (cursor != null)
        {
            if (menuString.equals(getString(R.string.voice_mail)))
            {
                // Anything other than the local-downloaded state means the voice mail still lives
                // on the server.
                if (cursor.getInt(cursor.getColumnIndex("downloaded")) != Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal())
                {
                    int i = cursor.getInt(cursor.getColumnIndex("uid"));
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@deleteSelectedLog : message ID = ")).append(i).toString());

                    if (UcPbxManager.commonHandler != null)
                    {
                        Message message1 = Message.obtain();
                        message1.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DELETE;
                        message1.arg1 = i;
                        UcPbxManager.commonHandler.sendMessage(message1);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@deleteSelectedLog : UCPBXManager.mCommonMsgHandler is null");
                    }
                }
                else
                {
                    int j = cursor.getInt(cursor.getColumnIndex("uid"));
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@deleteSelectedLog : message ID = ")).append(j).toString());
                    // For a local copy the uid is the vmid that deleteSavedFile needs to rebuild
                    // the file name.
                    deleteSavedFile(j);

                    if (database.deleteLogByMid(j, true))
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", "@deleteSelectedLog : TRUE");
                        refreshLogsView();
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@deleteSelectedLog : FALSe");
                    }

                    showToast(getResources().getString(R.string.vvm_success_del));
                    // Same restart sequence as syncVvmListForced and onResume: clear the retry
                    // flag, arm a 5 s monitor timeout, ask logsHandler to restart monitoring, then
                    // show the waiting dialog.
                    needsRetry = false;

                    if (vvmHandler != null)
                    {
                        vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_FOR_MON_IND, 5000L);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@deleteSelectedLog : mVVMHandler is null");
                    }

                    if (logsHandler != null)
                    {
                        Message message2 = Message.obtain();
                        message2.what = MESSAGE_REFRESH_VVM_MONITORING;
                        logsHandler.sendMessage(message2);
                    }

                    showVvmListUpdateDialog();
                }
            }
            else
            {
                // logsCursor is still at the long-pressed row, so the name logged and the _id
                // deleted belong to that entry.
                DebugLogger.LogUtil.debug(TAG, (new StringBuilder("deleteSelectedLog:")).append(logsCursor.getString(firstNameColumn)).toString());
                database.deleteLog(logsCursor.getInt(logsCursor.getColumnIndex("_id")));
                refreshLogsView();
            }

            cursor.close();
            return;
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@deleteSelectedLog : cursor is null");
            return;
        }
    }

    /**
     * Maps a stored icon_type ordinal to a preloaded bitmap, with both voice mail kinds sharing
     * slot 11. The ordinal must be inside IconType's range, because values()[i] throws for
     * anything else. Enum values without a case give null, and callers then leave the layout's
     * image in place.
     */
    private Bitmap getIconBitmap(int i)
    {
        Bitmap bitmap;

        LogDisplayEnums.IconType icontype = LogDisplayEnums.IconType.values()[i];

        switch (icontype)
        {
            case ICON_UNKNOWN:
                bitmap = iconBitmaps[0];
                break;

            case ICON_IM:
                bitmap = iconBitmaps[1];
                break;

            case ICON_CALL_IN:
                bitmap = iconBitmaps[2];
                break;

            case ICON_CALL_OUT:
                bitmap = iconBitmaps[3];
                break;

            case ICON_CALL_MISS:
                bitmap = iconBitmaps[4];
                break;

            case ICON_GROUPCALL:
                bitmap = iconBitmaps[5];
                break;

            case ICON_NOTE_IN:
                bitmap = iconBitmaps[6];
                break;

            case ICON_NOTE_OUT:
                bitmap = iconBitmaps[7];
                break;

            case ICON_SMS_IN:
                bitmap = iconBitmaps[8];
                break;

            case ICON_SMS_OUT:
                bitmap = iconBitmaps[9];
                break;

            case ICON_ADMINMSG:
                bitmap = iconBitmaps[10];
                break;

            case ICON_VVM:
            case ICON_VVM_URG:
                bitmap = iconBitmaps[11];
                break;

            case ICON_CALLBACKDONE:
                bitmap = iconBitmaps[12];
                break;

            case ICON_CALL_IN_RECORD:
                bitmap = iconBitmaps[13];
                break;

            case ICON_CALL_OUT_RECORD:
                bitmap = iconBitmaps[14];
                break;

            default:
                bitmap = null;
                break;
        }

        return bitmap;
    }

    /**
     * Replaces the cursor and adapter for the current category, styles the divider and selector,
     * caches the column indexes used by the adapter and click handlers, and then decodes the icon
     * table. When no cursor comes back it only attaches the empty view.
     */
    @TargetApi(21)
    private void reloadLogsList()
    {
        if (logsCursor != null)
        {
            logsCursor.close();
        }

        // The old cursor is closed first because the new adapter takes the replacement.
        logsCursor = getCursorForMenu(menuString);

        if (logsCursor != null)
        {
            logsAdapter = new LogsAdapter(this, logsCursor);
            setListAdapter(logsAdapter);
            ListView listview = getListView();
            listview.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
            listview.setDividerHeight(1);
            listview.setSelector(R.drawable.list_selector_background);
            iconTypeColumn = logsCursor.getColumnIndex("icon_type");
            firstNameColumn = logsCursor.getColumnIndex("first_name");
            datetimeColumn = logsCursor.getColumnIndex("datetime");
            peerKeyColumn = logsCursor.getColumnIndex("peer_key");
            idColumn = logsCursor.getColumnIndex("_id");
            numberColumn = logsCursor.getColumnIndex("numberinf");
            colinenoColumn = logsCursor.getColumnIndex("used_colineno");
            readColumn = logsCursor.getColumnIndex("read");
            uidColumn = logsCursor.getColumnIndex("uid");
            downloadedColumn = logsCursor.getColumnIndex("downloaded");
            loadIconBitmaps();
            return;
        }

        // android.R.id.empty is looked up in the logs_list layout and shown by ListView when it
        // has no rows.
        getListView().setEmptyView(findViewById(android.R.id.empty));
    }

    /**
     * Opens LeaveNoteActivity for member i with name s, but only while that member is offline. An
     * online member gets a snackbar that uses the is_not_offline text, and no screen opens.
     */
    private void leaveNote(int i, String s)
    {
        DebugLogger.LogUtil.debug(TAG, (new StringBuilder("leaveANote:")).append(s).append("(").append(i).append(")").toString());

        if (PresenceChecker.isUserOnline(context, i))
        {
            showToast((new StringBuilder()).append(s).append(" ").append(getResources().getString(R.string.is_not_offline)).toString());
            return;
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), LeaveNoteActivity.class);
            intent.putExtra("key", i);
            intent.putExtra("name", s);
            // Same launch flags as every other screen started from this class.
            intent.addFlags(0x34000000);
            startActivity(intent);
            return;
        }
    }

    /**
     * Handles logsHandler messages. MESSAGE_UPDATE_LOGS reloads the list.
     * MESSAGE_REFRESH_VVM_MONITORING acts only on the voice mail screen and sends monitor-end and
     * then monitor. MESSAGE_DELETE_SMS_RX acts only on the SMS screen and forwards arg1 to
     * PhoneService. Unknown codes are logged.
     */
    private void processLogsListMessage(Message message)
    {
        switch (message.what)
        {
            default:
                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processLogsListHandler : got unknown message=")).append(message.what).toString());
                break;

            case MESSAGE_UPDATE_LOGS:
                DebugLogger.LogUtil.debug("LogsListActivity", "@mprocessLogsListHandler : got MESSAGE_UPDATE_LOGS");
                refreshLogsView();
                return;

            case MESSAGE_REFRESH_VVM_MONITORING:
                DebugLogger.LogUtil.debug("LogsListActivity", "@processLogsListHandler : got MESSAGE_REFRESH_VVM_MONITORING");

                if (menuString.equals(getString(R.string.voice_mail)))
                {
                    if (UcPbxManager.commonHandler != null)
                    {
                        Message message1 = Message.obtain();
                        message1.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_MONITOR_END;
                        UcPbxManager.commonHandler.sendMessage(message1);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@processLogsListHandler : UCPBXManager.mCommonMsgHandler is null");
                    }

                    if (UcPbxManager.commonHandler != null)
                    {
                        Message message2 = Message.obtain();
                        message2.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_MONITOR;
                        UcPbxManager.commonHandler.sendMessage(message2);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@processLogsListHandler : UCPBXManager.mCommonMsgHandler is null");
                    }
                }

                break;

            case MESSAGE_DELETE_SMS_RX:
                DebugLogger.LogUtil.debug("LogsListActivity", "@processLogsListHandler : got MESSAGE_DELETE_SMS_RX");

                // On any other screen the deletion notice is ignored, since the list does not show
                // SMS.
                if (!menuString.equals(getString(R.string.sms)))
                {
                    return;
                }

                if (PhoneService.commonMsgHandler != null)
                {
                    Message message3 = Message.obtain();
                    // arg1 of the incoming message is passed on unchanged with PhoneService's
                    // what-code.
                    message3.what = 40034;
                    message3.arg1 = message.arg1;
                    PhoneService.commonMsgHandler.sendMessage(message3);
                    return;
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@processLogsListHandler : PhoneService.mCommonMsgHandler is null");
                }

                break;
        }
    }

    /**
     * Handles every vvmHandler message: the timeouts and retry step this class posts to itself,
     * and the replies from UcPbxManager. A reply result of 0 means success. Other results are
     * looked up in a fixed table of error strings and shown as a snackbar; 28685 is shown as its
     * bare number, and codes outside the table show nothing. The two timeouts, the list-success
     * step and a successful CHANGE_DEL break out to the list reload at the end; every other case
     * returns.
     */
    private void processVvmMessage(Message message)
    {
        String s1 = null;

        switch (message.what)
        {
            // Fires 5 s after a monitoring request when no success reply has removed it; it closes
            // the waiting dialog and reports that the list failed.
            case ID_TIMEOUT_FOR_MON_IND:
                DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : ID_TIMEOUT_FOR_MON_IND");

                if (listUpdateDialog != null)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "Handler : kill dialog");
                    listUpdateDialog.dismiss();
                }

                showToast(getResources().getString(R.string.vvm_fail_list_download));
                break;

            // Two minutes passed without the list-end reply. The outcome matches the monitor
            // timeout: the dialog closes and the failure is reported.
            case ID_TIMEOUT_FOR_UPDATE_LIST:
                DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : ID_TIMEOUT_FOR_UPDATE_LIST");

                if (listUpdateDialog != null)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "Handler : kill dialog");
                    listUpdateDialog.dismiss();
                }

                showToast(getResources().getString(R.string.vvm_fail_list_download));
                break;

            // Posted by the list-end branch below. It dismisses the dialog in a separate handler
            // pass and then falls to the list reload.
            case ID_SUCCESS_LIST_INFO_IND:
                DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : ID_SUCCESS_LIST_INFO_IND");

                if (listUpdateDialog != null)
                {
                    listUpdateDialog.dismiss();
                }

                break;

            // No download reply arrived within TIMEOUT_DOWNLOAD_MS. The snackbar is long, and the
            // dialog is closed if it is still showing.
            case ID_TIMEOUT_DOWNLOAD_IND:
                DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : ID_TIMEOUT_DOWNLOAD_IND");
                WidgetManager.showSnackBar(this, getString(R.string.vvm_fail_download), Snackbar.SnackbarDuration.LENGTH_LONG);

                if (downloadDialog != null && downloadDialog.isShowing())
                {
                    downloadDialog.dismiss();
                }

                return;

            // Delayed retry posted by rerequestVmDownload. The earlier download timeout is removed
            // so only one stays pending; then a new one is armed and the same vmid is requested
            // again.
            case ID_RETRY_DOWNLOAD_VVM:
                DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : ID_RETRY_DOWNLOAD_VVM");

                if (vvmHandler != null)
                {
                    vvmHandler.removeMessages(ID_TIMEOUT_DOWNLOAD_IND);
                    vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_DOWNLOAD_IND, TIMEOUT_DOWNLOAD_MS);
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : mVVMHandler is null");
                }

                if (UcPbxManager.commonHandler != null)
                {
                    Message message1 = Message.obtain();
                    message1.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DOWNLOAD;
                    message1.arg1 = vmidWhileDownloading;
                    UcPbxManager.commonHandler.sendMessage(message1);
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : UCPBXManager.mCommonMsgHandler is null");
                return;

            // Reply to a monitor request. On success the full list is requested and the monitor
            // timeout removed; the waiting dialog stays open until the list-end reply or the
            // two-minute timeout.
            case MESSAGE_VVM_MONITOR_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_MONITOR_IND");
                int i = message.getData().getInt("result");

                if (i == 0)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : success");

                    if (UcPbxManager.commonHandler != null)
                    {
                        Message message2 = Message.obtain();
                        message2.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_LIST_ALL;
                        UcPbxManager.commonHandler.sendMessage(message2);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : UCPBXManager.mCommonMsgHandler is null");
                    }

                    if (vvmHandler != null)
                    {
                        vvmHandler.removeMessages(ID_TIMEOUT_FOR_MON_IND);
                        return;
                    }

                    DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : mVVMHandler is null");
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : fail result [")).append(i).append("]").toString());

                // Result-code table; the same table is repeated in each reply case, so a new code
                // has to be added to every copy.
                switch (i)
                {
                    default:
                        break;

                    case 28672:
                        s1 = getString(R.string.vvm_error_code_password);
                        break;

                    case 28673:
                        s1 = getString(R.string.vvm_error_code_access);
                        break;

                    case 28674:
                        s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                        break;

                    case 28675:
                        s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                        break;

                    case 28676:
                        s1 = getString(R.string.vvm_error_code_notvmmonitor);
                        break;

                    case 28677:
                        s1 = getString(R.string.vvm_error_code_vminfosendstate);
                        break;

                    case 28678:
                        s1 = getString(R.string.vvm_error_code_falseuniqueid);
                        break;

                    case 28679:
                        s1 = getString(R.string.vvm_error_code_notidlestate);
                        break;

                    case 28680:
                        s1 = getString(R.string.vvm_error_code_notplaystate);
                        break;

                    case 28681:
                        s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                        break;

                    case 28682:
                        s1 = getString(R.string.vvm_error_code_notdelallvm);
                        break;

                    case 28683:
                        s1 = getString(R.string.vvm_error_code_notdownloadstate);
                        break;

                    case 28684:
                        s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                        break;

                    case 28685:
                        // This code has no string resource, so the number itself becomes the
                        // message.
                        s1 = String.valueOf(28685);
                        break;

                    case 258:
                        s1 = getString(R.string.vvm_error_code_paraerror);
                        break;
                }

                if (s1 == null)
                {
                    return;
                }

                showToast(s1);
                return;
            }

            // Reply to a list-all request. Success is only logged, since list progress and
            // completion are handled through MESSAGE_VVM_LIST_INFO_IND.
            case MESSAGE_VVM_LIST_ALL_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_LIST_ALL_IND");
                int i = message.getData().getInt("result");

                if (i == 0)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : success");
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : fail result [")).append(i).append("]").toString());

                switch (i)
                {
                    default:
                        break;

                    case 28672:
                        s1 = getString(R.string.vvm_error_code_password);
                        break;

                    case 28673:
                        s1 = getString(R.string.vvm_error_code_access);
                        break;

                    case 28674:
                        s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                        break;

                    case 28675:
                        s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                        break;

                    case 28676:
                        s1 = getString(R.string.vvm_error_code_notvmmonitor);
                        break;

                    case 28677:
                        s1 = getString(R.string.vvm_error_code_vminfosendstate);
                        break;

                    case 28678:
                        s1 = getString(R.string.vvm_error_code_falseuniqueid);
                        break;

                    case 28679:
                        s1 = getString(R.string.vvm_error_code_notidlestate);
                        break;

                    case 28680:
                        s1 = getString(R.string.vvm_error_code_notplaystate);
                        break;

                    case 28681:
                        s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                        break;

                    case 28682:
                        s1 = getString(R.string.vvm_error_code_notdelallvm);
                        break;

                    case 28683:
                        s1 = getString(R.string.vvm_error_code_notdownloadstate);
                        break;

                    case 28684:
                        s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                        break;

                    case 28685:
                        s1 = String.valueOf(28685);
                        break;

                    case 258:
                        s1 = getString(R.string.vvm_error_code_paraerror);
                        break;
                }

                if (s1 == null)
                {
                    return;
                }

                showToast(s1);
                return;
            }

            // Reply to the delete request sent by deleteSelectedLog. The reply's vmid is compared
            // with uid at logsCursor's current row, which is the row the user long-pressed; with
            // an empty cursor the reply's own vmid is used, so the check passes. Only success with
            // a match removes the row and reloads.
            case MESSAGE_VVM_DEL_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_DEL_IND");
                Bundle bundle = message.getData();
                int k = bundle.getInt("result");
                int j2 = bundle.getInt("vmid");
                int k2;

                if (logsCursor != null && logsCursor.getCount() > 0)
                {
                    k2 = logsCursor.getInt(uidColumn);
                }
                else
                {
                    k2 = j2;
                }

                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : vmID from UCTI :")).append(j2).append("     vmID from DB:").append(k2).toString());

                // Example: reply vmid 40 while the cursor row has uid 41 falls through to the
                // failure handling, even with result 0, and then shows nothing because 0 is not in
                // the table.
                if (k == 0 && j2 == k2)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : delete OK!");

                    if (database.deleteLogByMid(j2, false))
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : TRUE");
                        refreshLogsView();
                    }
                    else
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : FALSE");
                    }

                    showToast(getResources().getString(R.string.vvm_success_del));
                    return;
                }

                // 28682 gets its own delete-all failure message and returns before the shared
                // table.
                if (k == 28682)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : fail : error code = ")).append(k).toString());
                    showToast(getResources().getString(R.string.vvm_fail_delete_all));
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : fail result [")).append(k).append("]").toString());

                switch (k)
                {
                    default:
                        break;

                    case 28672:
                        s1 = getString(R.string.vvm_error_code_password);
                        break;

                    case 28673:
                        s1 = getString(R.string.vvm_error_code_access);
                        break;

                    case 28674:
                        s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                        break;

                    case 28675:
                        s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                        break;

                    case 28676:
                        s1 = getString(R.string.vvm_error_code_notvmmonitor);
                        break;

                    case 28677:
                        s1 = getString(R.string.vvm_error_code_vminfosendstate);
                        break;

                    case 28678:
                        s1 = getString(R.string.vvm_error_code_falseuniqueid);
                        break;

                    case 28679:
                        s1 = getString(R.string.vvm_error_code_notidlestate);
                        break;

                    case 28680:
                        s1 = getString(R.string.vvm_error_code_notplaystate);
                        break;

                    case 28681:
                        s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                        break;

                    case 28682:
                        s1 = getString(R.string.vvm_error_code_notdelallvm);
                        break;

                    case 28683:
                        s1 = getString(R.string.vvm_error_code_notdownloadstate);
                        break;

                    case 28684:
                        s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                        break;

                    case 28685:
                        s1 = String.valueOf(28685);
                        break;

                    case 258:
                        s1 = getString(R.string.vvm_error_code_paraerror);
                        break;
                }

                if (s1 == null)
                {
                    return;
                }

                showToast(s1);
                return;
            }

            // Change notice for voice mail j1. The "type" field is one-based: type 1 selects
            // values()[0], so it must be at least 1 and no larger than the number of ChangeType
            // values.
            case MESSAGE_VVM_CHANGE_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_CHANGE_IND");
                Bundle bundle3 = message.getData();
                int l = bundle3.getInt("result");
                int j1 = bundle3.getInt("vmid");
                int l1 = bundle3.getInt("type");
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : vmID from UCTI :")).append(j1).toString());
                Types.ChangeType changetype = Types.ChangeType.values()[l1 - 1];

                switch (changetype)
                {
                    // A new voice mail on the server causes the whole list to be requested again,
                    // rather than adding the single entry.
                    case CHANGE_ADD:
                        DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : add ");

                        if (UcPbxManager.commonHandler != null)
                        {
                            Message message6 = Message.obtain();
                            message6.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_LIST_ALL;
                            UcPbxManager.commonHandler.sendMessage(message6);
                            return;
                        }

                        DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : UCPBXManager.mCommonMsgHandler is null");
                        return;

                    // The server removed a voice mail. On result 0 its row is deleted through
                    // deleteVmLogByMidExceptLocalDownload, and success breaks out to the reload at
                    // the end; a failed delete returns without reloading.
                    case CHANGE_DEL:
                        DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : del ");

                        if (l == 0)
                        {
                            DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : execute del ");

                            if (database.deleteVmLogByMidExceptLocalDownload(j1))
                            {
                                DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : deleling success ");
                                break;
                            }

                            DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : deleling fail ");
                            return;
                        }

                        DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("processVVMHandler : del fail result = ")).append(l).toString());

                        switch (l)
                        {
                            default:
                                break;

                            case 28672:
                                s1 = getString(R.string.vvm_error_code_password);
                                break;

                            case 28673:
                                s1 = getString(R.string.vvm_error_code_access);
                                break;

                            case 28674:
                                s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                                break;

                            case 28675:
                                s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                                break;

                            case 28676:
                                s1 = getString(R.string.vvm_error_code_notvmmonitor);
                                break;

                            case 28677:
                                s1 = getString(R.string.vvm_error_code_vminfosendstate);
                                break;

                            case 28678:
                                s1 = getString(R.string.vvm_error_code_falseuniqueid);
                                break;

                            case 28679:
                                s1 = getString(R.string.vvm_error_code_notidlestate);
                                break;

                            case 28680:
                                s1 = getString(R.string.vvm_error_code_notplaystate);
                                break;

                            case 28681:
                                s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                                break;

                            case 28682:
                                s1 = getString(R.string.vvm_error_code_notdelallvm);
                                break;

                            case 28683:
                                s1 = getString(R.string.vvm_error_code_notdownloadstate);
                                break;

                            case 28684:
                                s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                                break;

                            case 28685:
                                s1 = String.valueOf(28685);
                                break;

                            case 258:
                                s1 = getString(R.string.vvm_error_code_paraerror);
                                break;
                        }

                        if (s1 != null)
                        {
                            showToast(s1);
                        }

                        return;

                    // Delete-all notices are only logged, and the list is not reloaded.
                    case CHANGE_DELALL:
                        DebugLogger.LogUtil.debug("LogsListActivity", "processLogsListHandler : delele all ");
                        return;

                    // The entry's state changed elsewhere: the matching row is marked read,
                    // keeping its icon type and download state. The result field is not checked,
                    // and the list is not reloaded here.
                    case CHANGE_STATE:
                        Cursor cursor2 = database.fetchVVMLog(j1);

                        if (cursor2 != null)
                        {
                            if (cursor2.getCount() > 0)
                            {
                                int j2 = cursor2.getInt(cursor2.getColumnIndex("_id"));
                                int l2 = cursor2.getInt(cursor2.getColumnIndex("downloaded"));
                                int j3 = cursor2.getInt(cursor2.getColumnIndex("icon_type"));
                                database.updateVVMLogToRead(j2, Types.ReadLogState.LOG_READ.ordinal(), j3, l2);
                            }

                            cursor2.close();
                        }

                        DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : state ");
                        return;

                    default:
                        DebugLogger.LogUtil.debug("LogsListActivity", "processVVMHandler : What? ");
                        return;
                }

                break;
            }

            // List progress. vm_list_end_index -1 while the waiting dialog is showing means the
            // list is complete: the dialog closes through ID_SUCCESS_LIST_INFO_IND and both list
            // timeouts are removed. If a download was waiting on monitoring (needsRetry), it is
            // sent again. Any other index, or no open dialog, just reloads the list so new entries
            // appear.
            case MESSAGE_VVM_LIST_INFO_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_LIST_INFO_IND");
                int j = message.getData().getInt("vm_list_end_index");
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : vmListEndIndex=")).append(j).toString());

                if (listUpdateDialog != null && listUpdateDialog.isShowing() && j == -1)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : mProgress.dismiss");

                    if (vvmHandler != null)
                    {
                        vvmHandler.sendEmptyMessage(ID_SUCCESS_LIST_INFO_IND);
                        vvmHandler.removeMessages(ID_TIMEOUT_FOR_UPDATE_LIST);
                        vvmHandler.removeMessages(ID_TIMEOUT_FOR_MON_IND);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : mVVMHandler is null");
                    }

                    if (needsRetry)
                    {
                        needsRetry = false;

                        if (vvmHandler != null)
                        {
                            // Any older download timeout is cleared before exactly one fresh one
                            // is armed.
                            vvmHandler.removeMessages(ID_TIMEOUT_DOWNLOAD_IND);
                            vvmHandler.removeMessages(ID_TIMEOUT_DOWNLOAD_IND);
                            vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_DOWNLOAD_IND, TIMEOUT_DOWNLOAD_MS);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : mVVMHandler is null");
                        }

                        if (UcPbxManager.commonHandler != null)
                        {
                            Message message7 = Message.obtain();
                            message7.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DOWNLOAD;
                            message7.arg1 = vmidWhileDownloading;
                            UcPbxManager.commonHandler.sendMessage(message7);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : UCPBXManager.mCommonMsgHandler is null");
                        }
                    }
                }
                else
                {
                    refreshLogsView();
                }

                DebugLogger.LogUtil.debug("LogsListActivity", "@VVM_LIST_INFO_IND : success");
                return;
            }

            // Reply to a download request, carrying the file URL. end_time is read first because
            // it forms part of the local file name; a missing row leaves it "", giving a name such
            // as "12_.wav". On success the timeout is removed and DownloadVvmTask starts, and its
            // listener retries on failure.
            case MESSAGE_VVM_DOWNLOAD_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_DOWNLOAD_IND");
                Bundle bundle5 = message.getData();
                int k1 = bundle5.getInt("result");
                int i2 = bundle5.getInt("vmid");
                String s5 = bundle5.getString("url");
                String s7 = "";
                Cursor cursor4 = database.fetchVVMLog(i2);

                if (cursor4 != null)
                {
                    if (cursor4.getCount() > 0)
                    {
                        s7 = cursor4.getString(cursor4.getColumnIndex("end_time"));
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : file_url :")).append(s5).append(": EndTime:").append(s7).toString());
                        cursor4.close();
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : cursor is empty");
                        cursor4.close();
                    }
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : cursor is null");
                }

                if (k1 == 0)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : success");
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : url:")).append(s5).toString());

                    if (vvmHandler != null)
                    {
                        vvmHandler.removeMessages(ID_TIMEOUT_DOWNLOAD_IND);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : mVVMHandler is null");
                    }

                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : file_url :")).append(s5).append(": EndTime:").append(s7).toString());
                    downloadTask = new DownloadVvmTask(s5, Integer.toString(i2), s7, new DownloadResultListener() {

                        @Override
                        public void onDownloadResult(int result)
                        {
                            // The task calls the listener only from its failure branch, so a value
                            // here leads to rerequestVmDownload, which counts the attempt against
                            // MAX_RETRY_COUNT.
                            if (result != -1)
                            {
                                DebugLogger.LogUtil.error("LogsListActivity", "@processVVMHandler : fail / retry");
                                rerequestVmDownload();
                            }
                            else
                            {
                                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : success");
                            }
                        }

                    });
                    // The empty argument array is not used; URL, vmid and end time were passed to
                    // the constructor.
                    downloadTask.execute(new String[0]);
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : failed result [")).append(k1).append("]").toString());

                switch (k1)
                {
                    default:
                        break;

                    case 28672:
                        s1 = getString(R.string.vvm_error_code_password);
                        break;

                    case 28673:
                        s1 = getString(R.string.vvm_error_code_access);
                        break;

                    case 28674:
                        s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                        break;

                    case 28675:
                        s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                        break;

                    // 28676 starts a recovery: it flags needsRetry, arms the monitor timeout, asks
                    // UcPbxManager to start monitoring and shows the waiting dialog, so the
                    // list-end reply can send the download again. The not-monitoring message is
                    // still shown.
                    case 28676:
                        needsRetry = true;
                        vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_FOR_MON_IND, 5000L);

                        if (UcPbxManager.commonHandler != null)
                        {
                            Message message4 = Message.obtain();
                            message4.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_MONITOR;
                            UcPbxManager.commonHandler.sendMessage(message4);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error(TAG, "@processLogsListHandler : UCPBXManager.mCommonMsgHandler is null");
                        }

                        showVvmListUpdateDialog();
                        s1 = getString(R.string.vvm_error_code_notvmmonitor);
                        break;

                    case 28677:
                        s1 = getString(R.string.vvm_error_code_vminfosendstate);
                        break;

                    case 28678:
                        s1 = getString(R.string.vvm_error_code_falseuniqueid);
                        break;

                    // 28679 retries through rerequestVmDownload and shows nothing while attempts
                    // remain. Once they are used up it shows the not-play-state text, not the
                    // not-idle text the other reply cases use for this code.
                    case 28679:
                        if (rerequestVmDownload())
                        {
                            return;
                        }

                        s1 = getString(R.string.vvm_error_code_notplaystate);
                        break;

                    case 28680:
                        s1 = getString(R.string.vvm_error_code_notplaystate);
                        break;

                    case 28681:
                        s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                        break;

                    case 28682:
                        s1 = getString(R.string.vvm_error_code_notdelallvm);
                        break;

                    case 28683:
                        s1 = getString(R.string.vvm_error_code_notdownloadstate);
                        break;

                    case 28684:
                        s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                        break;

                    case 28685:
                        s1 = String.valueOf(28685);
                        break;

                    case 258:
                        s1 = getString(R.string.vvm_error_code_paraerror);
                        break;
                }

                // Every failure reply closes the download dialog, including 28676 where a new
                // request will follow.
                if (downloadDialog != null && downloadDialog.isShowing())
                {
                    downloadDialog.dismiss();
                }

                if (s1 == null)
                {
                    return;
                }

                showToast(s1);
                return;
            }

            // Reply to a stop request. Success is only logged, and the comparison with the cursor
            // row's uid is logged but not used for any decision.
            case MESSAGE_VVM_DOWNLOAD_STOP_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_DOWNLOAD_STOP_IND");
                Bundle bundle6 = message.getData();
                int l3 = bundle6.getInt("result");
                int k4 = bundle6.getInt("vmid");
                int l4 = k4;

                if (logsCursor != null && logsCursor.getCount() > 0)
                {
                    l4 = logsCursor.getInt(uidColumn);
                }

                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processLogsListHandler : vmID from UCTI :")).append(k4).append("     vmID from DB:").append(l4).toString());

                if (l3 == 0)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : success");
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@processVVMHandler : VmID=")).append(k4).toString());
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : failed result = ")).append(l3).toString());

                switch (l3)
                {
                    default:
                        break;

                    case 28672:
                        s1 = getString(R.string.vvm_error_code_password);
                        break;

                    case 28673:
                        s1 = getString(R.string.vvm_error_code_access);
                        break;

                    case 28674:
                        s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                        break;

                    case 28675:
                        s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                        break;

                    case 28676:
                        s1 = getString(R.string.vvm_error_code_notvmmonitor);
                        break;

                    case 28677:
                        s1 = getString(R.string.vvm_error_code_vminfosendstate);
                        break;

                    case 28678:
                        s1 = getString(R.string.vvm_error_code_falseuniqueid);
                        break;

                    case 28679:
                        s1 = getString(R.string.vvm_error_code_notidlestate);
                        break;

                    case 28680:
                        s1 = getString(R.string.vvm_error_code_notplaystate);
                        break;

                    case 28681:
                        s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                        break;

                    case 28682:
                        s1 = getString(R.string.vvm_error_code_notdelallvm);
                        break;

                    case 28683:
                        s1 = getString(R.string.vvm_error_code_notdownloadstate);
                        break;

                    case 28684:
                        s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                        break;

                    case 28685:
                        s1 = String.valueOf(28685);
                        break;

                    case 258:
                        s1 = getString(R.string.vvm_error_code_paraerror);
                        break;
                }

                if (s1 == null)
                {
                    return;
                }

                showToast(s1);
                return;
            }

            // Reply to the status-change request that DownloadVvmTask sends in MEX mode after a
            // download. Only the voice mail in the download snapshot counts: it is marked read
            // with its saved icon type and download state, and in MEX mode its detail screen opens
            // directly. Replies for any other vmid are logged and dropped.
            case MESSAGE_VVM_ST_CHANGE_IND:
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_ST_CHANGE_IND");
                Bundle bundle7 = message.getData();
                int i1 = bundle7.getInt("result");
                int i4 = bundle7.getInt("vmid");

                if (i4 == vmidWhileDownloading)
                {
                    if (i1 == 0)
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : success");
                        database.updateVVMLogToRead(primaryKeyWhileDownloading, Types.ReadLogState.LOG_READ.ordinal(), iconTypeWhileDownloading, downWhileDownloading);

                        if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                        {
                            DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : MEX mode -> start detail log view directly");
                            startDetailLog(primaryKeyWhileDownloading);
                        }

                        return;
                    }

                    DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : fail result = ")).append(i1).toString());

                    switch (i1)
                    {
                        default:
                            break;

                        case 28672:
                            s1 = getString(R.string.vvm_error_code_password);
                            break;

                        case 28673:
                            s1 = getString(R.string.vvm_error_code_access);
                            break;

                        case 28674:
                            s1 = getString(R.string.vvm_error_code_vsfnotinstalled);
                            break;

                        case 28675:
                            s1 = getString(R.string.vvm_error_code_alreadyoccupied);
                            break;

                        case 28676:
                            s1 = getString(R.string.vvm_error_code_notvmmonitor);
                            break;

                        case 28677:
                            s1 = getString(R.string.vvm_error_code_vminfosendstate);
                            break;

                        case 28678:
                            s1 = getString(R.string.vvm_error_code_falseuniqueid);
                            break;

                        case 28679:
                            s1 = getString(R.string.vvm_error_code_notidlestate);
                            break;

                        case 28680:
                            s1 = getString(R.string.vvm_error_code_notplaystate);
                            break;

                        case 28681:
                            s1 = getString(R.string.vvm_error_code_notavailvsfchannel);
                            break;

                        case 28682:
                            s1 = getString(R.string.vvm_error_code_notdelallvm);
                            break;

                        case 28683:
                            s1 = getString(R.string.vvm_error_code_notdownloadstate);
                            break;

                        case 28684:
                            s1 = getString(R.string.vvm_error_code_vmlinkedstnbusy);
                            break;

                        case 28685:
                            s1 = String.valueOf(28685);
                            break;

                        case 258:
                            s1 = getString(R.string.vvm_error_code_paraerror);
                            break;
                    }

                    if (s1 == null)
                    {
                        return;
                    }

                    showToast(s1);
                    return;
                }

                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : invalid vmId = ")).append(i4).append(", vmidWhileDownloading=").append(vmidWhileDownloading).toString());
                return;
            }

            // Monitoring was ended from outside; the user is told with a long snackbar and the
            // list is left as it is.
            case MESSAGE_VVM_MONITOR_END_NOTIFY:
                DebugLogger.LogUtil.debug("LogsListActivity", "@processVVMHandler : got MESSAGE_VVM_MONITOR_END_NOTIFY");
                WidgetManager.showSnackBar(this, getString(R.string.vvm_monitor_end_notify), Snackbar.SnackbarDuration.LENGTH_LONG);
                return;

            default:
                DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@processVVMHandler : unknown msg=")).append(message.what).toString());
                return;
        }

        // Reached only by the cases above that break instead of returning.
        refreshLogsView();
    }

    /**
     * Maps the localized label to a LogType by string comparison. The call and all labels both
     * list everything, and the SMS and note labels map to their send-side types, which
     * getCursorForType groups with the receive side. An unrecognized label returns the logsCursor
     * field unchanged.
     */
    private Cursor getCursorForMenu(String s)
    {
        LogDisplayEnums.LogType logtype = null;

        if (getString(R.string.all).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_ALL;
        }
        else if (getString(R.string.call).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_NONE;
        }
        else if (getString(R.string.incoming_call).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_IC;
        }
        else if (getString(R.string.outgoing_call).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_OG;
        }
        else if (getString(R.string.missed_call).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_MISSED_CALL;
        }
        else if (getString(R.string.recording_file).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_CALL_RECORD;
        }
        else if (getString(R.string.im).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_IM;
        }
        else if (getString(R.string.sms).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_SMSSEND;
        }
        else if (getString(R.string.note).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_NOTE_SEND;
        }
        else if (getString(R.string.admin_message).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_ADMIN_MSG;
        }
        else if (getString(R.string.voice_mail).equals(s))
        {
            logtype = LogDisplayEnums.LogType.LOG_VVM;
        }
        else
        {
            return logsCursor;
        }

        return getCursorForType(logtype);
    }

    /**
     * Runs the query for the type. Call directions, missed calls and recordings go through
     * fetchLogsByType with the enum ordinal; the other groups have their own query. A null result
     * or an unlisted type gives the logsCursor field instead of null.
     */
    private Cursor getCursorForType(LogDisplayEnums.LogType logtype)
    {
        Cursor cursor;

        switch (logtype)
        {
            case LOG_ALL:
            case LOG_NONE:
                cursor = database.fetchAllLogs(getApplicationContext());
                break;

            case LOG_IC:
            case LOG_OG:
            case LOG_MISSED_CALL:
            case LOG_CALL_RECORD:
                cursor = database.fetchLogsByType(getApplicationContext(), logtype.ordinal());
                break;

            case LOG_ADMIN_MSG:
                cursor = database.fetchAdminMsgLogs(getApplicationContext());
                break;

            case LOG_SMSSEND:
            case LOG_SMSRECEIVE:
                cursor = database.fetchSmsLogs(getApplicationContext());
                break;

            case LOG_NOTE_SEND:
            case LOG_NOTE_RCV:
                cursor = database.fetchNoteLogs(getApplicationContext());
                break;

            case LOG_VVM:
                cursor = database.fetchVvmLogs(getApplicationContext());
                break;

            default:
                cursor = null;
                break;
        }

        if (cursor == null)
        {
            cursor = logsCursor;
        }

        return cursor;
    }

    /**
     * Queries the category again and swaps the cursor into the adapter, or builds an adapter when
     * none exists; onResume clears it to force that. Then it sets the title from the label and the
     * row count. Example: the missed-call label with 3 rows gives "<call_logs> <missed label>
     * (3)", and with 0 rows the count is left off.
     */
    private void refreshLogsView()
    {
        if (logsCursor != null)
        {
            logsCursor.close();
        }

        logsCursor = getCursorForMenu(menuString);
        if (logsCursor == null)
        {
            DebugLogger.LogUtil.error("LogsListActivity", "mCursor is null!!");
            return;
        }

        if (logsAdapter != null)
        {
            // notifyDataSetChanged makes ListView rebind the visible rows through bindView.
            logsAdapter.changeCursor(logsCursor);
            logsAdapter.notifyDataSetChanged();
        }
        else
        {
            logsAdapter = new LogsAdapter(this, logsCursor);
            setListAdapter(logsAdapter);
        }

        String s = null;

        if (logsCursor.getCount() <= 0)
        {
            // Only the all, missed, incoming and outgoing labels get the call-logs prefix; the
            // recordings label takes the plain-label form.
            if (!menuString.equals(getString(R.string.all)) && !menuString.equals(getString(R.string.missed_call)) && !menuString.equals(getString(R.string.incoming_call)) && !menuString.equals(getString(R.string.outgoing_call)))
            {
                // Voice mail uses the vvm_voice_mail title only on UCP or eMG PBX types with
                // enable_vvm_pref above 0; the preference counts as 1 when it was never saved.
                if (menuString.equals(getString(R.string.voice_mail)) && (VersionConfig.getInstance(getApplicationContext()).getPbxType().equals(VersionConfig.PbxType.UCP) || VersionConfig.getInstance(getApplicationContext()).getPbxType().equals(VersionConfig.PbxType.eMG)) && PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("enable_vvm_pref", 1) > 0)
                {
                    s = getString(R.string.vvm_voice_mail);
                }
                else
                {
                    s = menuString;
                }
            }
            else
            {
                s = (new StringBuilder()).append(getString(R.string.call_logs)).append(" ").append(menuString).toString();
            }
        }
        else if (!menuString.equals(getString(R.string.all)) && !menuString.equals(getString(R.string.missed_call)) && !menuString.equals(getString(R.string.incoming_call)) && !menuString.equals(getString(R.string.outgoing_call)))
        {
            // Same test as above, inverted, for the non-empty case: any failed condition keeps the
            // plain label with the count.
            if (!menuString.equals(getString(R.string.voice_mail)) || (!VersionConfig.getInstance(getApplicationContext()).getPbxType().equals(VersionConfig.PbxType.UCP) && !VersionConfig.getInstance(getApplicationContext()).getPbxType().equals(VersionConfig.PbxType.eMG)) || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("enable_vvm_pref", 1) <= 0)
            {
                s = (new StringBuilder()).append(menuString).append(" (").append(logsCursor.getCount()).append(")").toString();
            }
            else
            {
                s = (new StringBuilder()).append(getString(R.string.vvm_voice_mail)).append(" (").append(logsCursor.getCount()).append(")").toString();
            }
        }
        else
        {
            s = (new StringBuilder()).append(getString(R.string.call_logs)).append(" ").append(menuString).append(" (").append(logsCursor.getCount()).append(")").toString();
        }

        setTitle(s);
    }

    /**
     * Opens SMSActivity for number s1 with member key i and log key j; the name s is only logged.
     * It is blocked with a snackbar when enable_sms_pref is 0 (default 1) or the number is empty.
     */
    private void sendSms(String s, String s1, int i, int j)
    {
        DebugLogger.LogUtil.debug(TAG, (new StringBuilder("sendSMS:")).append(s1).toString());

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("enable_sms_pref", 1) == 0)
        {
            showToast(getResources().getString(R.string.sending_sms_is_not_allowed));
            return;
        }

        if (TextUtils.isEmpty(s1))
        {
            showToast(getResources().getString(R.string.empty_phone_number));
            return;
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), SMSActivity.class);
            intent.putExtra("from", 7);
            intent.putExtra("key", i);
            intent.putExtra("primary_key", j);
            intent.putExtra("number", s1);
            intent.addFlags(0x34000000);
            startActivity(intent);
            return;
        }
    }

    private void showToast(String s)
    {
        WidgetManager.showSnackBar(this, s, Snackbar.SnackbarDuration.LENGTH_SHORT);
    }

    /**
     * Starts a one-to-one chat with member i when that member is in the presence table and
     * reachable. STANDARD clients first need the member online, then a non-empty user_id; PREMIUM
     * and BASIC need registered == 1. Each refusal shows a snackbar naming the member when a first
     * name exists. A found member of any other client type gets no action and no message.
     */
    private void startChat(int i)
    {
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@startChat : process member key [")).append(i).append("]").toString());
        Cursor cursor = database.queryPresenceMembers(i, true);

        if (cursor != null)
        {
            // isAfterLast is false when the query returned rows; the row is then read at the
            // cursor's current position.
            if (!cursor.isAfterLast())
            {
                boolean flag = true;

                // Only STANDARD clients check presence here; for the other types flag stays true.
                if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD))
                {
                    flag = PresenceChecker.isCursorOnline(cursor);
                }

                String s = cursor.getString(cursor.getColumnIndex("first_name"));

                if (flag)
                {
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@startChat : ")).append(i).toString());

                    if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM))
                    {
                        if (cursor.getInt(cursor.getColumnIndex("registered")) == 1)
                        {
                            Intent intent1 = new Intent(getApplicationContext(), IMConversationActivity.class);
                            ChatSessionManager chatsessionmanager1 = ChatSessionManager.getInstance(getApplicationContext());
                            // The session key from ChatSessionManager goes with a one-element
                            // member array, so the chat screen opens for this single member.
                            intent1.putExtra("session_key", chatsessionmanager1.findSingleChatSessionKey(i));
                            intent1.putExtra("member_keys", new int[] {
                                i
                            });
                            intent1.addFlags(0x34000000);
                            startActivity(intent1);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member is not registered");
                            String s2 = null;

                            if (TextUtils.isEmpty(s))
                            {
                                s2 = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            }
                            else
                            {
                                s2 = (new StringBuilder(String.valueOf(s))).append(getResources().getString(R.string.not_registered_member_warning)).toString();
                            }

                            WidgetManager.showSnackBar(this, s2, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    }
                    else
                    if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC))
                    {
                        if (cursor.getInt(cursor.getColumnIndex("registered")) == 1)
                        {
                            Intent intent = new Intent(getApplicationContext(), IMConversationActivity.class);
                            ChatSessionManager chatsessionmanager = ChatSessionManager.getInstance(getApplicationContext());
                            intent.putExtra("session_key", chatsessionmanager.findSingleChatSessionKey(i));
                            intent.putExtra("member_keys", new int[] {
                                i
                            });
                            intent.addFlags(0x34000000);
                            startActivity(intent);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member is not registered");
                            String s1 = null;

                            if (TextUtils.isEmpty(s))
                            {
                                s1 = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            }
                            else
                            {
                                s1 = (new StringBuilder(String.valueOf(s))).append(getResources().getString(R.string.not_registered_member_warning)).toString();
                            }

                            WidgetManager.showSnackBar(this, s1, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    }
                    else
                    if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD))
                    {
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("user_id"))))
                        {
                            Intent intent2 = new Intent(getApplicationContext(), IMConversationActivity.class);
                            ChatSessionManager chatsessionmanager2 = ChatSessionManager.getInstance(getApplicationContext());
                            intent2.putExtra("session_key", chatsessionmanager2.findSingleChatSessionKey(i));
                            intent2.putExtra("member_keys", new int[] {
                                i
                            });
                            intent2.addFlags(0x34000000);
                            startActivity(intent2);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member has not id");
                            String s3 = null;

                            if (TextUtils.isEmpty(s))
                            {
                                s3 = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            }
                            else
                            {
                                s3 = (new StringBuilder(String.valueOf(s))).append(getResources().getString(R.string.not_registered_member_warning)).toString();
                            }

                            WidgetManager.showSnackBar(this, s3, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    }
                }
                else
                {
                    // Offline or unavailable member: an empty name gives the generic cannot-chat
                    // text, otherwise "<name>" plus the not-online text.
                    String s4 = null;

                    if (TextUtils.isEmpty(s))
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member is not available for chat");
                        s4 = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member is not online");
                        s4 = (new StringBuilder(String.valueOf(s))).append(getResources().getString(R.string.is_not_online)).toString();
                    }

                    WidgetManager.showSnackBar(this, s4, Snackbar.SnackbarDuration.LENGTH_SHORT);
                }

                cursor.close();
                return;
            }

            DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member is not presence member");
            cursor.close();
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@startChat : member is not presence member");
        }

        // Reached only when the member query is null or has no rows.
        WidgetManager.showSnackBar(this, getResources().getString(R.string.you_cannot_chat_not_presence), Snackbar.SnackbarDuration.LENGTH_SHORT);
    }

    /**
     * Opens DetailLogActivity for the row's primary key. On the voice mail screen it first clears
     * refreshVvmOnResume, so coming back does not restart monitoring or show the waiting dialog.
     */
    private void startDetailLog(int i)
    {
        DebugLogger.LogUtil.debug(TAG, (new StringBuilder("startDetailLog:")).append(i).toString());

        if (menuString.equals(getString(R.string.voice_mail)))
        {
            refreshVvmOnResume = false;
        }

        Intent intent = new Intent(getApplicationContext(), DetailLogActivity.class);
        intent.putExtra("primary_key", i);
        intent.addFlags(0x34000000);
        startActivity(intent);
    }

    /**
     * Performs the quick action for the log with primary key i, chosen by its icon type: call
     * back, leave a note, send SMS or start a voice mail download. Group calls do nothing, and
     * types without a case open the detail screen. A row whose peer is the current user only
     * allows SMS. Calls follow the MEX call mode when MEX is active, otherwise the new-call-log
     * path or the ucs_call_mode_pref setting.
     */
    private void startShortCut(int i)
    {
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : primaryKey=")).append(i).toString());
        Cursor cursor = database.fetchLog(i);
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : cursor=")).append(cursor).toString());
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : cursorCount=")).append(cursor.getCount()).toString());

        // Empty result: the user gets the cannot-perform message, and the cursor is closed in the
        // else branch at the end.
        if (cursor.getCount() > 0)
        {
            int j = cursor.getInt(cursor.getColumnIndex("icon_type"));
            String s = cursor.getString(cursor.getColumnIndex("numberinf"));
            String s1 = cursor.getString(cursor.getColumnIndex("used_colineno"));
            int k = cursor.getInt(cursor.getColumnIndex("uid"));
            String s2 = null;

            // numberinf wins and used_colineno is the fallback, the same rule used by the adapter
            // and the long-press menu.
            if (s != null)
            {
                s2 = s;
            }
            else
            {
                s2 = s1;
            }

            int l = cursor.getInt(cursor.getColumnIndex("peer_key"));
            int i1 = 0;
            String s3 = cursor.getString(cursor.getColumnIndex("first_name"));
            LogDisplayEnums.IconType icontype = LogDisplayEnums.IconType.values()[j];
            // Read through the cached downloadedColumn index from the list query, so fetchLog's
            // row has to keep that column in the same position.
            int j1 = cursor.getInt(downloadedColumn);
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : index=")).append(j).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : numberinf=")).append(s).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : colineno=")).append(s1).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : number=")).append(s2).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : vmID=")).append(k).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : memberKey=")).append(l).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : name=")).append(s3).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : iconType=")).append(icontype).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : isDownloaded=")).append(j1).toString());
            int k1 = cursor.getInt(cursor.getColumnIndex("caller_type"));
            String s4 = cursor.getString(cursor.getColumnIndex("used_colineport"));
            int l1 = cursor.getInt(cursor.getColumnIndex("ext_type"));
            int i2 = cursor.getInt(cursor.getColumnIndex("int_type"));
            int j2 = cursor.getInt(cursor.getColumnIndex("display_sec"));
            int k2 = cursor.getInt(cursor.getColumnIndex("absence_reason"));
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : callertype=")).append(k1).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : colineport=")).append(s4).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : exttype=")).append(l1).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : inttype=")).append(i2).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : displaysec=")).append(j2).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("startShortCut : absencereason=")).append(k2).toString());
            // Every value needed below was copied out first, so the cursor can close before the
            // actions run.
            cursor.close();

            // -1 marks a peer with no member. Otherwise i1 becomes the presence match count, which
            // decides whether IM and note actions are allowed.
            if (l != -1)
            {
                Cursor cursor8 = database.queryPresenceMembers(l, true);

                if (cursor8 != null)
                {
                    i1 = cursor8.getCount();
                    cursor8.close();
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "startShortCut : pCursor is null");
                }
            }

            // Own entries: SMS entries still open SMS, anything else is refused with a snackbar.
            if (CommonPrefs.getUserKey(getApplicationContext()) == l)
            {
                if (icontype == LogDisplayEnums.IconType.ICON_SMS_IN || icontype == LogDisplayEnums.IconType.ICON_SMS_OUT)
                {
                    sendSms(s3, s2, l, i);
                }
                else
                {
                    showToast(getResources().getString(R.string.you_can_not_select_yourself));
                }

                return;
            }

            switch (icontype)
            {
                default:
                    startDetailLog(i);
                    return;

                case ICON_GROUPCALL:
                    return;

                case ICON_IM:
                    // A chat entry with a known member does nothing here
                    if (i1 > 0)
                    {
                        return;
                    }

                    showToast(getResources().getString(R.string.user_information_not_able_to_perform_function));
                    return;

                case ICON_CALL_IN:
                case ICON_CALL_OUT:
                case ICON_CALL_MISS:
                case ICON_CALLBACKDONE:
                case ICON_CALL_IN_RECORD:
                case ICON_CALL_OUT_RECORD:
                    // All call-type icons, recordings and done callbacks included, call the
                    // entry's number back.
                    if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                    {
                        // MEX call mode: "1" callback, "2" call-through, "3" (the default when
                        // unset) mobile direct call, anything else asks each time.
                        String s7 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_mex_pref", "3");

                        // A non-zero saved phone state refuses the call with the failure snackbar;
                        // only state 0 proceeds.
                        if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0)
                        {
                            WidgetManager.showSnackBar(this, getResources().getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                        else if ("1".equals(s7))
                        {
                            DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : MEX -> callback");
                            CallRequester.requestIpktsService(getApplicationContext(), "callback", s2);
                        }
                        else
                        if ("2".equals(s7))
                        {
                            DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : MEX -> callthrough");
                            CallRequester.requestIpktsService(getApplicationContext(), "callthrough", s2);
                        }
                        else
                        if ("3".equals(s7))
                        {
                            DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : MEX -> mobile");
                            CallRequester.requestMobileDirectCall(getApplicationContext(), s2);
                        }
                        else
                        {
                            DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : MEX -> always ask");
                            CallRequester.requestCallModeAsk(getApplicationContext(), s2);
                        }

                        return;
                    }

                    // New-call-log path: blank fields become "0" and the call details go to
                    // PhoneService as a bundle. A name longer than 32 characters is also sent as
                    // "0". A name containing ".wav" skips this block and falls to the VoIP call
                    // below.
                    if (CallLogManager.getInstance(getApplicationContext()).isPbxSupportNewCallLog())
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : isPBXSupportIPKTSNewCallLog is true");

                        if (TextUtils.isEmpty(s2))
                        {
                            Resources resources = getApplicationContext().getResources();
                            WidgetManager.showToast(getApplicationContext(), resources.getString(R.string.empty_phone_number));
                            return;
                        }

                        // Example: a 40-character first name is replaced by "0"; a 10-character
                        // one is sent unchanged.
                        if (TextUtils.isEmpty(s3) || s3 == null || s3.length() > 32)
                        {
                            s3 = "0";
                        }

                        if (TextUtils.isEmpty(s4) || s4 == null)
                        {
                            s4 = "0";
                        }

                        if (TextUtils.isEmpty(s1) || s1 == null)
                        {
                            s1 = "0";
                        }

                        if (!s3.contains(".wav"))
                        {
                            if (PhoneService.commonMsgHandler != null)
                            {
                                Message message8 = Message.obtain();
                                message8.what = 40059;
                                Bundle bundle = new Bundle();
                                bundle.putString("number", s2);
                                bundle.putString("name", s3);
                                bundle.putString("asc_port", s4);
                                bundle.putString("asc_co", s1);
                                bundle.putInt("call_type", k1);
                                bundle.putInt("ext_type", l1);
                                bundle.putInt("int_type", i2);
                                bundle.putInt("display_sec", j2);
                                bundle.putInt("absence_reason", k2);
                                message8.setData(bundle);
                                PhoneService.commonMsgHandler.sendMessage(message8);
                            }

                            return;
                        }
                    }
                    else
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : isPBXSupportIPKTSNewCallLog is false");
                        // Default "0" places a VoIP call below. "1", "2" and "3" pick callback,
                        // call-through or mobile direct, and other values ask each time.
                        String s5 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_pref", "0");

                        if (!"0".equals(s5))
                        {
                            if ("1".equals(s5))
                            {
                                DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : callback");
                                CallRequester.requestIpktsService(getApplicationContext(), "callback", s2);
                                return;
                            }

                            if ("2".equals(s5))
                            {
                                DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : callthrough");
                                CallRequester.requestIpktsService(getApplicationContext(), "callthrough", s2);
                                return;
                            }

                            if ("3".equals(s5))
                            {
                                DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : mobile");
                                CallRequester.requestMobileDirectCall(getApplicationContext(), s2);
                                return;
                            }

                            DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : always ask");
                            CallRequester.requestCallModeAsk(getApplicationContext(), s2);
                            return;
                        }

                        DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : voip");
                    }

                    // Reached in VoIP mode and for ".wav" names in the new-call-log path; it
                    // passes the member key and name along with the number.
                    CallRequester.requestVoipCall(getApplicationContext(), s2, l, s3);
                    return;

                case ICON_NOTE_IN:
                case ICON_NOTE_OUT:
                    // i1 > 0 means the peer exists as a presence member; otherwise the note action
                    // is refused.
                    if (i1 > 0)
                    {
                        leaveNote(l, s3);
                    }
                    else
                    {
                        showToast(getResources().getString(R.string.user_information_not_able_to_perform_function));
                    }

                    return;

                case ICON_SMS_IN:
                case ICON_SMS_OUT:
                    sendSms(s3, s2, l, i);
                    return;

                // Only a voice mail that has not been downloaded starts a download; downloaded and
                // local entries do nothing here.
                case ICON_VVM:
                case ICON_VVM_URG:
                    DebugLogger.LogUtil.debug("LogsListActivity", "startShortCut : Start Downloading!!!");

                    if (j1 == Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal())
                    {
                        if (vvmHandler != null)
                        {
                            vvmHandler.removeMessages(ID_TIMEOUT_DOWNLOAD_IND);
                            vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_DOWNLOAD_IND, TIMEOUT_DOWNLOAD_MS);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@startShortCut : mVVMHandler is null");
                        }

                        // The fields below form the snapshot that retries, stop requests, cancel
                        // handlers and the status-change reply use.
                        showVvmDownloadDialog();
                        // Each new download starts with a fresh retry budget of MAX_RETRY_COUNT.
                        retryVvmDownloadCount = 0;
                        vmidWhileDownloading = k;
                        iconTypeWhileDownloading = j;
                        primaryKeyWhileDownloading = i;
                        downWhileDownloading = j1;
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@startShortCut : VVM vmidWhileDownloading=")).append(vmidWhileDownloading).toString());
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@startShortCut : VVM iconTypeWhileDownloading=")).append(iconTypeWhileDownloading).toString());
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@startShortCut : VVM primaryKeyWhileDownloading=")).append(primaryKeyWhileDownloading).toString());
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@startShortCut : VVM downWhileDownloading=")).append(downWhileDownloading).toString());

                        if (UcPbxManager.commonHandler != null)
                        {
                            Message message9 = Message.obtain();
                            message9.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DOWNLOAD;
                            // The request carries uid as the vmid; the reply arrives as
                            // MESSAGE_VVM_DOWNLOAD_IND with the file URL.
                            message9.arg1 = k;
                            UcPbxManager.commonHandler.sendMessage(message9);
                        }
                        else
                        {
                            DebugLogger.LogUtil.error("LogsListActivity", "@startShortCut : UCPBXManager.mCommonMsgHandler is null");
                        }
                    }

                    return;
            }
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "startShortCut: cursor count is null");
            showToast(getResources().getString(R.string.user_information_not_able_to_perform_function));
            cursor.close();
            return;
        }
    }

    /**
     * Drops every voice mail entry not stored locally, then runs the same monitoring restart as
     * onResume, so the server list is fetched again from an empty state. Local copies stay listed
     * throughout.
     */
    private void syncVvmListForced()
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "@syncVVMListForced : process");

        if (database.deleteAllVvmLogsNotLocallyDownloaded(getApplicationContext()))
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "@syncVVMListForced : deleting all not down VM is success ");
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@syncVVMListForced : deleting all not down VM is failed");
        }

        needsRetry = false;

        if (vvmHandler != null)
        {
            vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_FOR_MON_IND, 5000L);
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@syncVVMListForced : mVVMHandler is null");
        }

        if (logsHandler != null)
        {
            Message message1 = Message.obtain();
            message1.what = MESSAGE_REFRESH_VVM_MONITORING;
            logsHandler.sendMessage(message1);
        }

        showVvmListUpdateDialog();
    }

    /**
     * Schedules another download of vmidWhileDownloading with a delay that grows with each
     * attempt: 500, 1000, 1500, 2000 and 2500 ms for attempts 1 to 5. The sixth call exceeds
     * MAX_RETRY_COUNT, shows a failure snackbar and returns false. It returns true whenever a
     * retry was due, even if vvmHandler is null and nothing got scheduled.
     */
    public boolean rerequestVmDownload()
    {
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@rerequestVMDownload : vmidWhileDownloading:")).append(vmidWhileDownloading).toString());
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@rerequestVMDownload : mRetryVVMDownloadCount:")).append(retryVvmDownloadCount).toString());
        boolean flag = false;
        retryVvmDownloadCount = 1 + retryVvmDownloadCount;

        if (retryVvmDownloadCount <= MAX_RETRY_COUNT)
        {
            flag = true;
            DebugLogger.LogUtil.warn("LogsListActivity", "@rerequestVMDownload : RETRY");

            if (vvmHandler != null)
            {
                vvmHandler.sendEmptyMessageDelayed(ID_RETRY_DOWNLOAD_VVM, retryVvmDownloadCount * 500);
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@rerequestVMDownload : mVVMHandler is null");
            }
        }
        else
        {
            // The logged limit is the literal 5, not MAX_RETRY_COUNT.
            DebugLogger.LogUtil.error("LogsListActivity", (new StringBuilder("@rerequestVMDownload : Exceed RETRY times=")).append(5).toString());
            WidgetManager.showSnackBar(this, getString(R.string.vvm_fail_download), Snackbar.SnackbarDuration.LENGTH_LONG);
        }

        return flag;
    }

    /**
     * Before finishing, when this is the first app activity in the task and the app is neither
     * finished nor ready, it starts TaskRootActivity with the task-reset action. Every close path
     * here, including the up button and the category switches, goes through this check.
     */
    @Override
    public void finish()
    {
        DebugLogger.LogUtil.info("LogsListActivity", (new StringBuilder("finish@")).append(toString()).toString());
        boolean flag = TaskManager.getInstance(getApplicationContext()).isFirstUCSActivity();
        DebugLogger.LogUtil.info("LogsListActivity", (new StringBuilder("finish : isFisrtActivity=")).append(flag).toString());

        if (flag && !TaskManager.isAppFinished(getApplicationContext()) && !TaskManager.getInstance(getApplicationContext()).isReady())
        {
            Intent intent = new Intent(getApplicationContext(), TaskRootActivity.class);
            intent.setAction("com.caltenix.intent.action.ACTION_TASK_RESET");
            intent.addFlags(0x34000000);
            startActivity(intent);
        }

        super.finish();
    }

    /**
     * Finishes the screen for any orientation other than landscape (2) or portrait (1), for
     * example undefined (0).
     */
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        DebugLogger.LogUtil.debug("LogsListActivity", "@onConfigurationChanged : process");

        int orientation = configuration.orientation;

        if (orientation != 2 && orientation != 1)
        {
            finish();
        }
    }

    /**
     * Order matters here. The handlers are bound to this instance first, the category label is
     * read from the extras before refreshPlatformState compares it, and database is assigned
     * before reloadLogsList queries it. Voice mail monitoring itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.logs_list);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // A handler left from an earlier instance is kept, so holders of the static field keep a
        // valid target; only its weak reference moves to this instance.
        if (logsHandler == null)
        {
            logsHandler = new LogsHandler(this);
        }
        else
        {
            logsHandler.replaceActivity(this);
        }

        if (vvmHandler == null)
        {
            vvmHandler = new VvmHandler(this);
        }
        else
        {
            vvmHandler.replaceActivity(this);
        }

        context = this;
        connectionSettings = VersionConfig.getInstance(getApplicationContext());
        DebugLogger.LogUtil.debug("LogsListActivity", "@onCreate : process");
        Bundle bundle1 = getIntent().getExtras();

        if (bundle1 != null)
        {
            menuString = bundle1.getString("menu_string");
            logType = bundle1.getString("log_type");
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("mlogType = ")).append(logType).append(", mMenuString = ").append(menuString).toString());
        }

        refreshPlatformState();
        database = SqliteDbAdapter.getInstance(getApplicationContext());
        reloadLogsList();
        getListView().setOnItemLongClickListener(this);

        // Voice mail: sets the flag that makes onResume start monitoring. SMS: sends PhoneService
        // what-code 40033 straight away.
        if (menuString.equals(getString(R.string.voice_mail)))
        {
            refreshVvmOnResume = true;
        }
        else if (menuString.equals(getString(R.string.sms)))
        {
            if (PhoneService.commonMsgHandler != null)
            {
                Message message = Message.obtain();
                message.what = 40033;
                PhoneService.commonMsgHandler.sendMessage(message);
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@onCreate : PhoneService.mCommonMsgHandler is null");
            }
        }

        // Clears the new-message count for this category and registers the screen with
        // ActivityStackManager; onDestroy removes it again.
        NewMessageCountHelper.getInstance().clearNewMsgCount(database, getApplicationContext(), menuString);
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Picks one of three menus: voice mail, other non-call categories, or the call-log categories
     * including recordings. onKeyUp chooses its submenu id by the same test.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "onCreateOptionsMenu");
        MenuInflater menuinflater;
        int i;

        if (menuString.equals(getString(R.string.voice_mail)))
        {
            menuinflater = getMenuInflater();
            i = R.menu.vvm_logs_option;
        }
        else if (!menuString.equals(getString(R.string.all)) && !menuString.equals(getString(R.string.missed_call)) && !menuString.equals(getString(R.string.incoming_call)) && !menuString.equals(getString(R.string.recording_file)) && !menuString.equals(getString(R.string.outgoing_call)))
        {
            menuinflater = getMenuInflater();
            i = R.menu.logs_option;
        }
        else
        {
            menuinflater = getMenuInflater();
            i = R.menu.call_logs_option;
        }

        menuinflater.inflate(i, menu);
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Ends voice mail monitoring for any category, cancels a running download, closes the cursor
     * and dismisses open dialogs. Handler cleanup runs only while a static handler still points at
     * this instance; a newer instance may already have taken it over in onCreate, and clearing it
     * then would cut off that instance's messages.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DebugLogger.LogUtil.debug("LogsListActivity", "onDestroy");

        if (UcPbxManager.commonHandler != null)
        {
            Message message = Message.obtain();
            message.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_MONITOR_END;
            UcPbxManager.commonHandler.sendMessage(message);
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@onDestroy : UCPBXManager.mCommonMsgHandler is null");
        }

        if (downloadTask != null)
        {
            downloadTask.cancel(true);
        }

        if (logsCursor != null)
        {
            logsCursor.close();
        }

        // Every code this class handles on vvmHandler is removed, so no timeout or reply reaches a
        // destroyed screen.
        if (vvmHandler != null && vvmHandler.activityRef.get() == this)
        {
            vvmHandler.removeMessages(ID_TIMEOUT_FOR_UPDATE_LIST);
            vvmHandler.removeMessages(ID_TIMEOUT_FOR_MON_IND);
            vvmHandler.removeMessages(ID_SUCCESS_LIST_INFO_IND);
            vvmHandler.removeMessages(ID_TIMEOUT_DOWNLOAD_IND);
            vvmHandler.removeMessages(ID_RETRY_DOWNLOAD_VVM);
            vvmHandler.removeMessages(MESSAGE_VVM_MONITOR_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_LIST_ALL_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_DEL_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_CHANGE_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_LIST_INFO_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_DOWNLOAD_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_DOWNLOAD_STOP_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_ST_CHANGE_IND);
            vvmHandler.removeMessages(MESSAGE_VVM_MONITOR_END_NOTIFY);
            vvmHandler.clearActivity();
        }

        if (logsHandler != null && logsHandler.activityRef.get() == this)
        {
            logsHandler.removeMessages(MESSAGE_UPDATE_LOGS);
            logsHandler.removeMessages(MESSAGE_REFRESH_VVM_MONITORING);
            logsHandler.removeMessages(MESSAGE_DELETE_SMS_RX);
            logsHandler.clearActivity();
        }

        if (choiceDialog != null && choiceDialog.isShowing())
        {
            choiceDialog.dismiss();
        }

        if (downloadDialog != null && downloadDialog.isShowing())
        {
            downloadDialog.dismiss();
        }

        if (listUpdateDialog != null && listUpdateDialog.isShowing())
        {
            listUpdateDialog.dismiss();
        }

        // The same alarm check as in onCreate runs again on close.
        refreshPlatformState();
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Long-press builds a dialog of actions for the row at position i. Entries are text of the
     * form "<label> : <number>", and the click listener splits them back apart, so labels must not
     * contain " : ". Own entries offer SMS only. Known members offer a call and an SMS per stored
     * number when phone_status is in range, plus IM, and leave-a-note while offline; unknown peers
     * offer a call and an SMS to numberinf. Returns false when no dialog was shown.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        boolean flag = true;

        if (adapterview == null || !adapterview.equals(getListView()))
        {
            flag = false;
        }
        else if (logsCursor == null)
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@onItemLongClick : mCursor is null");
            flag = false;
        }
        else if (logsCursor.getCount() <= 0)
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@onItemLongClick : mCursor is empty");
            flag = false;
        }
        else
        {
            // Positions logsCursor on the pressed row; the dialog listener later reads the same
            // cursor at this position.
            logsCursor.moveToPosition(i);
            String s = logsCursor.getString(firstNameColumn);
            int j = logsCursor.getInt(peerKeyColumn);
            String s1 = logsCursor.getString(numberColumn);
            String s2 = logsCursor.getString(colinenoColumn);
            String s3;

            if (s1 != null)
            {
                s3 = s1;
            }
            else
            {
                s3 = s2;
            }

            // Dialog title rule: the stored "Unknown" and an empty name both become the number, or
            // the localized unknown when there is none; "Administrator" becomes the localized
            // administrator label.
            if (!TextUtils.isEmpty(s))
            {
                if (!"Unknown".equals(s))
                {
                    if ("Administrator".equals(s))
                    {
                        s = getString(R.string.administrator);
                    }
                }
                else if (!TextUtils.isEmpty(s3))
                {
                    s = s3;
                }
                else
                {
                    s = getString(R.string.unknown);
                }
            }
            else if (!TextUtils.isEmpty(s3))
            {
                s = s3;
            }
            else
            {
                s = getString(R.string.unknown);
            }

            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : name [")).append(s).append("]").toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : memberKey [")).append(j).append("]").toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : number [")).append(s3).append("]").toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : numberinf [")).append(s1).append("]").toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : colineno [")).append(s2).append("]").toString());
            final ArrayList<String> arraylist = new ArrayList<>();

            // The current user's own entry: only SMS to the stored numbers, without a presence
            // lookup.
            if (CommonPrefs.getUserKey(getApplicationContext()) == j)
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@onItemLongClick : self key selected");

                if (s1 != null && !TextUtils.isEmpty(s1))
                {
                    arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s1).toString());
                }

                if (s2 != null && !TextUtils.isEmpty(s2))
                {
                    arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s2).toString());
                }
            }
            else
            {
                Cursor cursor = database.queryPresenceMembers(j, true);

                if (cursor != null)
                {
                    if (cursor.getCount() > 0)
                    {
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : found member from db [")).append(s).append("]").toString());
                        int i1 = cursor.getInt(cursor.getColumnIndex("phone_status"));

                        // phone_status from OUTOFSRV inclusive up to END exclusive lists the
                        // member's numbers; outside that range only IM and the note option are
                        // offered.
                        if (i1 >= PresenceConstants.PhoneStatus.OUTOFSRV.ordinal() && i1 < PresenceConstants.PhoneStatus.END.ordinal())
                        {
                            String s4 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));

                            if (s4 != null && !TextUtils.isEmpty(s4))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_desktop1)))).append(" : ").append(s4.trim()).toString());
                            }

                            String s5 = cursor.getString(cursor.getColumnIndex("desktop_phone2"));

                            if (s5 != null && !TextUtils.isEmpty(s5))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_desktop2)))).append(" : ").append(s5.trim()).toString());
                            }

                            String s6 = cursor.getString(cursor.getColumnIndex("desktop_phone3"));

                            if (s6 != null && !TextUtils.isEmpty(s6))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_desktop3)))).append(" : ").append(s6.trim()).toString());
                            }

                            String s7 = cursor.getString(cursor.getColumnIndex("cellular_phone"));

                            if (s7 != null && !TextUtils.isEmpty(s7))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_cellular)))).append(" : ").append(s7.trim()).toString());
                            }

                            String s8 = cursor.getString(cursor.getColumnIndex("home_telephone"));

                            if (s8 != null && !TextUtils.isEmpty(s8))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_home)))).append(" : ").append(s8.trim()).toString());
                            }

                            String s9 = cursor.getString(cursor.getColumnIndex("office_telephone"));

                            if (s9 != null && !TextUtils.isEmpty(s9))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_office)))).append(" : ").append(s9.trim()).toString());
                            }

                            // SMS items repeat the same numbers after all call items, so the
                            // dialog shows calls first and SMS second.
                            if (s4 != null && !TextUtils.isEmpty(s4))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s4.trim()).toString());
                            }

                            if (s5 != null && !TextUtils.isEmpty(s5))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s5.trim()).toString());
                            }

                            if (s6 != null && !TextUtils.isEmpty(s6))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s6.trim()).toString());
                            }

                            if (s7 != null && !TextUtils.isEmpty(s7))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s7.trim()).toString());
                            }

                            if (s8 != null && !TextUtils.isEmpty(s8))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s8.trim()).toString());
                            }

                            if (s9 != null && !TextUtils.isEmpty(s9))
                            {
                                arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s9.trim()).toString());
                            }
                        }

                        // IM is offered to every member found; startChat checks reachability again
                        // when chosen.
                        arraylist.add(getString(R.string.im));

                        if (!PresenceChecker.isUserOnline(context, j))
                        {
                            arraylist.add(getString(R.string.leave_a_note));
                        }
                    }
                    else
                    {
                        DebugLogger.LogUtil.warn("LogsListActivity", (new StringBuilder("@onItemLongClick : not found member from db [")).append(s).append("]").toString());
                        // Member not found: the call and SMS options use numberinf only, not the
                        // colineno fallback used for the title.
                        String s10 = logsCursor.getString(logsCursor.getColumnIndex("numberinf"));

                        if (s10 != null && !TextUtils.isEmpty(s10))
                        {
                            arraylist.add((new StringBuilder(String.valueOf(getString(R.string.make_a_call_other)))).append(" : ").append(s10).toString());
                        }

                        if (s10 != null && !TextUtils.isEmpty(s10))
                        {
                            arraylist.add((new StringBuilder(String.valueOf(getString(R.string.sms)))).append(" : ").append(s10).toString());
                        }
                    }

                    cursor.close();
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@onItemLongClick : cursor is null");
                }
            }

            // Delete is appended last on every path that reaches here.
            arraylist.add(getString(R.string.delete_selected_log));

            if (choiceDialog != null && choiceDialog.isShowing())
            {
                choiceDialog.dismiss();
            }

            String as[] = arraylist.toArray(new String[arraylist.size()]);

            DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialoginterface, int which)
                {
                    // Example: "<desktop1 label> : 1234" splits into the label and "1234". Items
                    // without the separator, such as IM, note and delete, leave number null.
                    String item = arraylist.get(which);
                    String as1[] = item.split(" : ");
                    String number = null;

                    if (as1.length > 1)
                    {
                        number = as1[1];
                    }

                    if (logsCursor == null)
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@onItemLongClick : mCursor is null");
                    }
                    else
                    if (logsCursor.getCount() > 0)
                    {
                        // Peer key, name and _id come from logsCursor at its current position, the
                        // row chosen by the long press.
                        int l2 = logsCursor.getInt(peerKeyColumn);
                        String name = logsCursor.getString(firstNameColumn);
                        int i3 = logsCursor.getInt(idColumn);
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onItemLongClick : ")).append(item).toString());

                        // Any call label selects the call path, matched by prefix, with the number
                        // after the separator.
                        if (item.startsWith(getString(R.string.make_a_call_desktop1)) || item.startsWith(getString(R.string.make_a_call_desktop2)) || item.startsWith(getString(R.string.make_a_call_desktop3)) || item.startsWith(getString(R.string.make_a_call_cellular)) || item.startsWith(getString(R.string.make_a_call_office)) || item.startsWith(getString(R.string.make_a_call_home)) || item.startsWith(getString(R.string.make_a_call_other)))
                        {
                            if (number != null)
                            {
                                if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                                {
                                    String s6 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_mex_pref", "3");

                                    if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0)
                                    {
                                        WidgetManager.showSnackBar(LogsListActivity.this, getResources().getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                        // Dismissed here because this branch returns before the
                                        // dismiss at the end of the listener.
                                        choiceDialog.dismiss();
                                        return;
                                    }

                                    if ("1".equals(s6))
                                    {
                                        CallRequester.requestIpktsService(getApplicationContext(), "callback", number);
                                    }
                                    else
                                    if ("2".equals(s6))
                                    {
                                        CallRequester.requestIpktsService(getApplicationContext(), "callthrough", number);
                                    }
                                    else
                                    if ("3".equals(s6))
                                    {
                                        CallRequester.requestMobileDirectCall(getApplicationContext(), number);
                                    }
                                    else
                                    {
                                        CallRequester.requestCallModeAsk(getApplicationContext(), number);
                                    }
                                }
                                else
                                {
                                    String s3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_pref", "0");

                                    // Outside MEX, mode "0" (the default) is a VoIP call carrying
                                    // the row's member key and name.
                                    if ("0".equals(s3))
                                    {
                                        CallRequester.requestVoipCall(getApplicationContext(), number, l2, name);
                                    }
                                    else
                                    if ("1".equals(s3))
                                    {
                                        CallRequester.requestIpktsService(getApplicationContext(), "callback", number);
                                    }
                                    else
                                    if ("2".equals(s3))
                                    {
                                        CallRequester.requestIpktsService(getApplicationContext(), "callthrough", number);
                                    }
                                    else
                                    if ("3".equals(s3))
                                    {
                                        CallRequester.requestMobileDirectCall(getApplicationContext(), number);
                                    }
                                    else
                                    {
                                        CallRequester.requestCallModeAsk(getApplicationContext(), number);
                                    }
                                }
                            }
                            else
                            {
                                showToast(getResources().getString(R.string.empty_phone_number));
                            }
                        }
                        else
                        if (item.startsWith(getString(R.string.sms)))
                        {
                            // SMS uses the parsed number, which may be any of a member's stored
                            // numbers rather than the row's own.
                            sendSms(name, number, l2, i3);
                        }
                        else
                        if (getString(R.string.im).equals(item))
                        {
                            startChat(l2);
                        }
                        else
                        if (getString(R.string.leave_a_note).equals(item))
                        {
                            leaveNote(l2, name);
                        }
                        else
                        if (getString(R.string.delete_selected_log).equals(item))
                        {
                            deleteSelectedLog();
                        }
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@onItemLongClick : mCursor is empty");
                    }

                    // Every path through the listener ends by closing the dialog, so one tap
                    // performs exactly one action.
                    choiceDialog.dismiss();
                }

            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(s);
            // No item is preselected (-1); choosing one runs the listener at once.
            builder.setSingleChoiceItems(as, -1, onclicklistener);
            choiceDialog = builder.create();
            choiceDialog.setCancelable(true);
            choiceDialog.show();
        }

        return flag;
    }

    /**
     * Releasing the menu key (keycode 82) opens the submenu that matches the category, and the
     * event is consumed even when the options menu has not been created yet. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onKeyUp : process keyCode [")).append(i).append("]").toString());

        if (i == 82)
        {
            if (optionsMenu != null)
            {
                Menu menu;
                int j;

                if (menuString.equals(getString(R.string.voice_mail)))
                {
                    menu = optionsMenu;
                    j = R.id.vvm_menu;
                }
                else if (!menuString.equals(getString(R.string.all)) && !menuString.equals(getString(R.string.missed_call)) && !menuString.equals(getString(R.string.incoming_call)) && !menuString.equals(getString(R.string.recording_file)) && !menuString.equals(getString(R.string.outgoing_call)))
                {
                    menu = optionsMenu;
                    j = R.id.logs_menu;
                }
                else
                {
                    menu = optionsMenu;
                    j = R.id.call_logs_menu;
                }

                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@onKeyUp : isPerformed [")).append(menu.performIdentifierAction(j, 0)).append("]").toString());
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@onKeyUp : optionMenu is null");
            }

            return true;
        }

        return super.onKeyUp(i, keyevent);
    }

    /**
     * A tap opens the detail screen, with one exception: on the voice mail screen in MEX mode, an
     * entry not yet downloaded goes straight to startShortCut, which starts the download.
     */
    @Override
    protected void onListItemClick(ListView listview, View view, int i, long l)
    {
        if (logsCursor == null)
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@onListItemClick : mCursor is null");
            return;
        }

        if (logsCursor.getCount() > 0)
        {
            logsCursor.moveToPosition(i);
            int j = logsCursor.getInt(logsCursor.getColumnIndex("_id"));

            if (menuString.equals(getString(R.string.voice_mail)) && connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX) && logsCursor.getInt(downloadedColumn) == Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal())
            {
                startShortCut(j);
            }
            else
            {
                startDetailLog(j);
            }

            return;
        }
        else
        {
            DebugLogger.LogUtil.error("LogsListActivity", "@onListItemClick : mCursor is empty");
            return;
        }
    }

    /**
     * Takes the new category label and log type without reloading; onResume, which follows,
     * refreshes the list with the new label.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        DebugLogger.LogUtil.debug("LogsListActivity", "onNewIntent");
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            menuString = bundle.getString("menu_string");
            logType = bundle.getString("log_type");
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("mlogType = ")).append(logType).append(", mMenuString = ").append(menuString).toString());
        }
    }

    /**
     * item1 to item5 restart this screen on a call-log category by finishing and relaunching
     * without a transition animation. item6 opens bulk delete, and item7 forces a voice mail
     * resync. After any selection the options menu is invalidated and opened again while a window
     * exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "onOptionsItemSelected");

        switch (menuitem.getItemId())
        {
        default:
            break;

        case android.R.id.home:
            finish();
            break;

        // Unlike the other launches in this class, these intents carry no extra flags.
        case R.id.item1:
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item1");
            finish();
            Intent intent1 = new Intent(getApplicationContext(), LogsListActivity.class);
            intent1.putExtra("menu_string", getString(R.string.all));
            intent1.putExtra("log_type", "callLog");
            startActivity(intent1);
            overridePendingTransition(0, 0);
            break;
        }

        case R.id.item2:
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item2");
            finish();
            Intent intent2 = new Intent(getApplicationContext(), LogsListActivity.class);
            intent2.putExtra("menu_string", getString(R.string.missed_call));
            intent2.putExtra("log_type", "callLog");
            startActivity(intent2);
            overridePendingTransition(0, 0);
            break;
        }

        case R.id.item3:
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item3");
            finish();
            Intent intent3 = new Intent(getApplicationContext(), LogsListActivity.class);
            intent3.putExtra("menu_string", getString(R.string.incoming_call));
            intent3.putExtra("log_type", "callLog");
            startActivity(intent3);
            overridePendingTransition(0, 0);
            break;
        }

        case R.id.item4:
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item4");
            finish();
            Intent intent4 = new Intent(getApplicationContext(), LogsListActivity.class);
            intent4.putExtra("menu_string", getString(R.string.outgoing_call));
            intent4.putExtra("log_type", "callLog");
            startActivity(intent4);
            overridePendingTransition(0, 0);
            break;
        }

        case R.id.item5:
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item5");
            finish();
            Intent intent5 = new Intent(getApplicationContext(), LogsListActivity.class);
            intent5.putExtra("menu_string", getString(R.string.recording_file));
            intent5.putExtra("log_type", "callLog");
            startActivity(intent5);
            overridePendingTransition(0, 0);
            break;
        }

        case R.id.item6:
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item6");

            // Clearing the flag makes onResume after the bulk-delete screen skip the monitoring
            // restart.
            if (menuString.equals(getString(R.string.voice_mail)))
            {
                refreshVvmOnResume = false;
            }

            Intent intent6 = new Intent(getApplicationContext(), DeleteLogsActivity.class);
            intent6.putExtra("menu_string", menuString);
            intent6.putExtra("log_type", logType);
            intent6.addFlags(0x34000000);
            startActivity(intent6);
            break;
        }

        case R.id.item7:
            DebugLogger.LogUtil.debug("LogsListActivity", "Option menu: item7");
            syncVvmListForced();
            break;
        }

        // The menu is opened again even after finish was called above.
        super.onOptionsItemSelected(menuitem);
        invalidateOptionsMenu();

        if (getWindow() != null)
        {
            openOptionsMenu();
        }

        return true;
    }

    /**
     * Leaving the all or missed-call screen marks missed calls as confirmed; the voice mail screen
     * only logs its unread counts.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        DebugLogger.LogUtil.debug("LogsListActivity", "onPause");

        if (menuString.equals(getString(R.string.all)) || menuString.equals(getString(R.string.missed_call)))
        {
            database.updateMessedCallToConfirm(getApplicationContext());
        }
        else if (menuString.equals(getString(R.string.voice_mail)))
        {
            DebugLogger.LogUtil.debug("LogsListActivity", "onPause : unregisterCallback");
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("onPause : new vvm count=")).append(NewMessageCountHelper.getInstance().getNewVVMCount()).toString());
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("onPause : vvm count=")).append(SqliteDbAdapter.getInstance(this).countUnreadLogs(getApplicationContext(), LogDisplayEnums.LogType.LOG_VVM.ordinal())).toString());
        }
    }

    @Override
    protected void onRestart()
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "onRestart");
        super.onRestart();
    }

    /**
     * The adapter is set to null so refreshLogsView builds a new one instead of swapping cursors.
     * On the voice mail screen with refreshVvmOnResume set, it then runs the monitoring restart: a
     * 5 s monitor timeout, a restart request through logsHandler and the waiting dialog.
     */
    @Override
    protected void onResume()
    {
        DebugLogger.LogUtil.debug("LogsListActivity", "onResume");
        super.onResume();
        logsAdapter = null;
        refreshLogsView();
        NewMessageCountHelper.getInstance().refreshNewMsgCount(getApplicationContext(), database);

        if (menuString.equals(getString(R.string.voice_mail)) && refreshVvmOnResume)
        {
            needsRetry = false;

            if (vvmHandler != null)
            {
                vvmHandler.sendEmptyMessageDelayed(ID_TIMEOUT_FOR_MON_IND, 5000L);
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@onResume : mVVMHandler is null");
            }

            if (logsHandler != null)
            {
                Message message1 = Message.obtain();
                message1.what = MESSAGE_REFRESH_VVM_MONITORING;
                logsHandler.sendMessage(message1);
            }

            showVvmListUpdateDialog();
        }
    }

    /**
     * When keep-alive is enabled, asks KeepAliveService to stop power saving one second later,
     * passing the application context as obj.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        DebugLogger.LogUtil.debug("LogsListActivity", "onStart");

        if (KeepAliveService.isKeepAliveEnabled)
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                Message message1 = Message.obtain();
                message1.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                message1.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message1, 1000L);
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the app's whole task has gone to the background, asks KeepAliveService to start power
     * saving one second later.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        DebugLogger.LogUtil.debug("LogsListActivity", "onStop");

        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()))
        {
            if (KeepAliveService.keepAliveHandler != null)
            {
                Message message1 = Message.obtain();
                message1.what = KeepAliveService.MSG_START_POWER_SAVE;
                message1.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message1, 1000L);
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }


    /**
     * Cursor adapter for the log rows. newView inflates a row, styles it and wires its left icon
     * as a shortcut button; bindView styles rows again from the current cursor row each time they
     * are shown or reused. The two hold parallel icon rules, so a change to one needs the same
     * change in the other.
     */
    public class LogsAdapter extends CursorAdapter
    {

        /**
         * Rows are created by newView, which stores the ViewHolder in the row's tag; this method
         * only sets the views again.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            ViewHolder viewholder = (ViewHolder)view.getTag();
            int i = cursor.getInt(idColumn);
            // The tag carries the row's primary key for the listener set in newView, so a reused
            // row acts on its new entry.
            viewholder.logIcon.setTag(Integer.valueOf(i));
            String s = cursor.getString(firstNameColumn);
            String s1 = cursor.getString(numberColumn);
            String s2 = cursor.getString(colinenoColumn);
            int j = cursor.getInt(iconTypeColumn);
            if (s1 == null)
            {
                s1 = s2;
            }
            // Name rule: an empty name or one equal to the unknown-user label shows the number, or
            // the localized unknown when there is none; "Unknown" is treated the same; admin
            // entries show the localized administrator label.
            if (!TextUtils.isEmpty(s) && s.compareTo(getString(R.string.unknown_user)) != 0)
            {
                if (!"Unknown".equals(s))
                {
                    if (j == LogDisplayEnums.IconType.ICON_ADMINMSG.ordinal())
                    {
                        s = getString(R.string.administrator);
                    }
                } else
                if (!TextUtils.isEmpty(s1))
                {
                    s = s1;
                } else
                {
                    s = getString(R.string.unknown);
                }
            } else
            if (!TextUtils.isEmpty(s1))
            {
                s = s1;
            } else
            {
                s = getString(R.string.unknown);
            }
            viewholder.nameText.setText(s);
            // The date text comes from TimeUtils.toAmPmDateAlt on the stored datetime string.
            s = TimeUtils.toAmPmDateAlt(LogsListActivity.this.context, cursor.getString(datetimeColumn));
            viewholder.dateText.setText(s);
            int k = cursor.getInt(iconTypeColumn);
            Bitmap bitmap = getIconBitmap(k);
            if (bitmap != null)
            {
                viewholder.logIcon.setImageBitmap(bitmap);
            }
            // 8 is View.GONE and 0 is View.VISIBLE.
            if (k != LogDisplayEnums.IconType.ICON_VVM_URG.ordinal())
            {
                viewholder.urgentIcon.setVisibility(8);
            } else
            {
                viewholder.urgentIcon.setVisibility(0);
            }
            // The new badge appears only on unread entries whose icon ordinal is at or above
            // ICON_NOTE_IN, leaving out ICON_CALLBACKDONE, so it depends on IconType's declaration
            // order.
            if (cursor.getInt(readColumn) != Types.ReadLogState.LOG_READ.ordinal() && k >= LogDisplayEnums.IconType.ICON_NOTE_IN.ordinal() && k != LogDisplayEnums.IconType.ICON_CALLBACKDONE.ordinal())
            {
                viewholder.newIcon.setVisibility(0);
            } else
            {
                viewholder.newIcon.setVisibility(8);
            }
            // Call-type rows show the call shortcut on the left and the direction icon on the
            // right; group calls and admin messages hide the shortcut and the divider.
            if (k == LogDisplayEnums.IconType.ICON_CALL_IN.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_in_call));
            } else
            if (k == LogDisplayEnums.IconType.ICON_CALL_OUT.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_out_call));
            } else
            if (k == LogDisplayEnums.IconType.ICON_CALL_MISS.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_missed_call));
            } else
            if (k == LogDisplayEnums.IconType.ICON_GROUPCALL.ordinal())
            {
                viewholder.logIcon.setVisibility(8);
                viewholder.logIcon.setClickable(true);
                viewholder.divider.setVisibility(8);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_group_call));
            } else
            if (k == LogDisplayEnums.IconType.ICON_CALL_IN_RECORD.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call_in_recording));
            } else
            if (k == LogDisplayEnums.IconType.ICON_CALL_OUT_RECORD.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call_out_recording));
            } else
            if (k == LogDisplayEnums.IconType.ICON_CALLBACKDONE.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call_callbackdone));
            } else
            if (k == LogDisplayEnums.IconType.ICON_NOTE_IN.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_note4));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_received_note4));
            } else
            if (k == LogDisplayEnums.IconType.ICON_NOTE_OUT.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_note4));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_sent_note4));
            } else
            if (k == LogDisplayEnums.IconType.ICON_SMS_IN.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_sms4));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_in_msg));
            } else
            if (k == LogDisplayEnums.IconType.ICON_SMS_OUT.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_sms4));
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_out_msg));
            } else
            if (k != LogDisplayEnums.IconType.ICON_ADMINMSG.ordinal())
            {
                viewholder.logIcon.setVisibility(0);
                viewholder.logIcon.setClickable(true);
                viewholder.divider.setVisibility(0);
                viewholder.typeIcon.setVisibility(8);
            } else
            {
                viewholder.logIcon.setVisibility(8);
                viewholder.logIcon.setClickable(true);
                viewholder.divider.setVisibility(8);
                viewholder.typeIcon.setVisibility(0);
                viewholder.typeIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_admin4));
            }
            // Voice mail overrides: a downloaded entry shows the downloaded icon, a local copy
            // shows the voice mail icon and is not clickable, and the rest keep the shortcut. In
            // MEX mode the divider is hidden.
            if (menuString.equals(getString(R.string.voice_mail)))
            {
                if (cursor.getInt(downloadedColumn) == Types.DownloadLogState.LOG_DOWNLOADED.ordinal())
                {
                    viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_downded));
                    viewholder.logIcon.setVisibility(0);
                    viewholder.logIcon.setClickable(true);
                    if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                    {
                        viewholder.divider.setVisibility(8);
                    } else
                    {
                        viewholder.divider.setVisibility(0);
                    }
                } else
                if (cursor.getInt(downloadedColumn) == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal())
                {
                    viewholder.logIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_voice_mail4));
                    viewholder.logIcon.setVisibility(0);
                    viewholder.logIcon.setClickable(false);
                    viewholder.divider.setVisibility(8);
                } else
                {
                    viewholder.logIcon.setVisibility(0);
                    viewholder.logIcon.setClickable(true);
                    if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                    {
                        viewholder.divider.setVisibility(8);
                    } else
                    {
                        viewholder.divider.setVisibility(0);
                    }
                }
            }
        }

        /**
         * Inflates a row, styles it from the cursor's current row by the same rules as bindView,
         * and attaches the shortcut listener. The views are wrapped in a ViewHolder stored as the
         * row's tag.
         */
        @Override
        @SuppressLint("InflateParams")
        public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
        {
            // Inflated with the parent for layout parameters but not attached; the list attaches
            // it.
            View row = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.logs_list_row, viewgroup, false);
            // Column 0 is read as the primary key here, while bindView reads idColumn; the two
            // agree only when _id is the first column of the query.
            int i = cursor.getInt(0);
            ImageView icon = (ImageView)row.findViewById(R.id.log_icon);
            ImageView imageview = (ImageView)row.findViewById(R.id.log_vmNew);
            ImageView imageview1 = (ImageView)row.findViewById(R.id.log_vmUrgent);
            ImageView imageview2 = (ImageView)row.findViewById(R.id.log_type);
            View view = row.findViewById(R.id.divider);
            int j = cursor.getInt(iconTypeColumn);
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("IconType:")).append(j).toString());
            Bitmap bitmap = getIconBitmap(j);
            if (bitmap != null)
            {
                icon.setImageBitmap(bitmap);
            }
            String date = TimeUtils.toAmPmDateAlt(LogsListActivity.this.context, cursor.getString(datetimeColumn));
            ((TextView)row.findViewById(R.id.log_date)).setText(date);
            if (j != LogDisplayEnums.IconType.ICON_VVM_URG.ordinal())
            {
                imageview1.setVisibility(8);
            } else
            {
                imageview1.setVisibility(0);
            }
            // Same new-badge rule as bindView, relying on IconType order.
            if (cursor.getInt(readColumn) != Types.ReadLogState.LOG_READ.ordinal() && j >= LogDisplayEnums.IconType.ICON_NOTE_IN.ordinal() && j != LogDisplayEnums.IconType.ICON_CALLBACKDONE.ordinal())
            {
                imageview.setVisibility(0);
            } else
            {
                imageview.setVisibility(8);
            }
            if (j == LogDisplayEnums.IconType.ICON_CALL_IN.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_in_call));
            } else
            if (j == LogDisplayEnums.IconType.ICON_CALL_OUT.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_out_call));
            } else
            if (j == LogDisplayEnums.IconType.ICON_CALL_MISS.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_missed_call));
            } else
            if (j == LogDisplayEnums.IconType.ICON_GROUPCALL.ordinal())
            {
                icon.setVisibility(8);
                view.setVisibility(8);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_group_call));
            } else
            if (j == LogDisplayEnums.IconType.ICON_CALL_IN_RECORD.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call_in_recording));
            } else
            if (j == LogDisplayEnums.IconType.ICON_CALL_OUT_RECORD.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call_out_recording));
            } else
            if (j == LogDisplayEnums.IconType.ICON_CALLBACKDONE.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_organization_call));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_call_callbackdone));
            } else
            if (j == LogDisplayEnums.IconType.ICON_NOTE_IN.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_note4));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_received_note4));
            } else
            if (j == LogDisplayEnums.IconType.ICON_NOTE_OUT.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_note4));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_sent_note4));
            } else
            if (j == LogDisplayEnums.IconType.ICON_SMS_IN.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_sms4));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_in_msg));
            } else
            if (j == LogDisplayEnums.IconType.ICON_SMS_OUT.ordinal())
            {
                icon.setVisibility(0);
                icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_sms4));
                view.setVisibility(0);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_out_msg));
            } else
            if (j == LogDisplayEnums.IconType.ICON_ADMINMSG.ordinal())
            {
                icon.setVisibility(8);
                view.setVisibility(8);
                imageview2.setVisibility(0);
                imageview2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_admin4));
            } else
            {
                icon.setVisibility(0);
                view.setVisibility(0);
                imageview2.setVisibility(8);
            }
            if (menuString.equals(getString(R.string.voice_mail)))
            {
                if (cursor.getInt(downloadedColumn) == Types.DownloadLogState.LOG_DOWNLOADED.ordinal())
                {
                    icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_downded));
                    icon.setVisibility(0);
                    if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                    {
                        view.setVisibility(8);
                    } else
                    {
                        view.setVisibility(0);
                    }
                } else
                if (cursor.getInt(downloadedColumn) == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal())
                {
                    // Only newView appends the "(LOCAL)" suffix; bindView later sets the date
                    // without it.
                    icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_voice_mail4));
                    icon.setVisibility(0);
                    ((TextView)row.findViewById(R.id.log_date)).setText((new StringBuilder(String.valueOf(date))).append(" (LOCAL)").toString());
                    view.setVisibility(8);
                } else
                {
                    icon.setVisibility(0);
                    if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                    {
                        view.setVisibility(8);
                    } else
                    {
                        view.setVisibility(0);
                    }
                }
            }
            // The listener is attached once per inflated row and reads the key from the tag at
            // click time, the tag bindView keeps current.
            icon.setTag(Integer.valueOf(i));
            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked)
                {
                    int primaryKey = ((Integer)clicked.getTag()).intValue();
                    DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("ImageView : onClick, primaryKey:")).append(primaryKey).toString());
                    startShortCut(primaryKey);
                }

            });
            row.setTag(new ViewHolder((TextView)row.findViewById(R.id.log_name), (TextView)row.findViewById(R.id.log_date), imageview1, imageview, icon, imageview2, view));
            return row;
        }

        /**
         * Holds a row's child views so bindView avoids findViewById. Constructor order is name,
         * date, urgent icon, new icon, log icon, type icon, divider.
         */
        private class ViewHolder
        {

            TextView nameText;
            TextView dateText;
            ImageView urgentIcon;
            ImageView newIcon;
            ImageView logIcon;
            ImageView typeIcon;
            View divider;

            private ViewHolder(TextView textview, TextView textview1, ImageView imageview, ImageView imageview1, ImageView imageview2, ImageView imageview3, View view)
            {
                nameText = textview;
                dateText = textview1;
                urgentIcon = imageview;
                newIcon = imageview1;
                logIcon = imageview2;
                typeIcon = imageview3;
                divider = view;
            }

        }


        public LogsAdapter(Context context, Cursor cursor)
        {
            super(context, cursor);
        }
    }


    /**
     * Downloads one voice mail URL into files/vm/<vmid>_<endTime>.wav, publishing percent progress
     * to downloadDialog, and reports the outcome on the main thread. An AsyncTask runs only once,
     * so each download builds a new task.
     */
    private class DownloadVvmTask extends AsyncTask<String, String, Integer>
    {

        /**
         * Main-thread success steps: mark the server entry downloaded, add a local-copy entry for
         * the file, then reload the list so both appear.
         */
        private void onDownloadSucceeded()
        {
            database.updateVVMLogToDownloaded(vmIdValue, Types.DownloadLogState.LOG_DOWNLOADED.ordinal());
            createDownloadedVvmRecord(vmIdValue);
            refreshLogsView();
        }

        // Returns -1 when the whole file was read, otherwise the last read count
        @Override
        protected Integer doInBackground(String... as)
        {
            // i is the value returned, so every path that skips or breaks the read loop decides
            // the outcome through it.
            int i = 0;
            HttpURLConnection httpurlconnection = null;
            FileOutputStream fileoutputstream = null;
            InputStream inputstream = null;

            try
            {
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.doInBackground : URL:")).append(fileUrl).toString());
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.doInBackground : vm id")).append(vmIdText).toString());
                httpurlconnection = (HttpURLConnection)(new URL(fileUrl)).openConnection();

                if (httpurlconnection != null)
                {
                    // Asks the server to close the connection after the response and turns caching
                    // off for this request.
                    httpurlconnection.setRequestProperty("connection", "close");
                    httpurlconnection.setUseCaches(false);

                    // A response other than 200 reads nothing and returns 0, which onPostExecute
                    // treats as failure.
                    if (httpurlconnection.getResponseCode() == 200)
                    {
                        // Used only as the divisor for percent progress.
                        int j = httpurlconnection.getContentLength();
                        inputstream = httpurlconnection.getInputStream();
                        String s = (new StringBuilder()).append(vmIdValue).append("_").append(endTime).append(".wav").toString();
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.doInBackground : File Name:")).append(s).toString());
                        // FileOutputStream does not create directories, so files/vm has to exist
                        // already.
                        File file = new File(getFilesDir(), "vm");
                        File file1 = new File(file, s);
                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.doInBackground : file.getAbsolutePath()")).append(file1.getAbsolutePath()).toString());
                        fileoutputstream = new FileOutputStream(file1);
                        byte abyte0[] = new byte[1024];
                        long l = 0L;
                        i = 0;

                        // The loop ends on end of stream, where i is -1, or on cancellation, where
                        // i keeps the last chunk size and so counts as failure.
                        while (!isCancelled())
                        {
                            i = inputstream.read(abyte0);
                            if (i == -1)
                            {
                                break;
                            }
                            l += i;
                            // Example: 300000 bytes read of a 600000-byte length publishes "50".
                            publishProgress(new String[] {
                                "" + (int)((100L * l) / j)
                            });
                            // Progress is published before the chunk is written.
                            fileoutputstream.write(abyte0, 0, i);
                        }

                        DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.doInBackground : finish, count:")).append(i).toString());
                        fileoutputstream.flush();
                        fileoutputstream.close();
                        inputstream.close();
                    }

                    httpurlconnection.disconnect();
                }
            }
            catch (Exception exception)
            {
                // Any exception returns the last read count, 0 if nothing was read, so it counts
                // as failure; the streams are closed quietly first.
                DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.doInBackground : Exception:")).append(exception.toString()).toString());
                FileUtils.closeQuietly(fileoutputstream);
                FileUtils.closeQuietly(inputstream);

                if (httpurlconnection != null)
                {
                    httpurlconnection.disconnect();
                }

                exception.printStackTrace();
            }

            return i;
        }

        /**
         * Dismisses the dialog if it is showing. -1 runs the success steps and, in MEX mode, sends
         * a status-change request answered by MESSAGE_VVM_ST_CHANGE_IND; any other value sends a
         * download-stop request for this vmid and passes the value to the listener for a retry.
         */
        @Override
        protected void onPostExecute(Integer integer)
        {
            DebugLogger.LogUtil.debug("LogsListActivity", (new StringBuilder("@DownloadVVM.onPostExecute : result:")).append(integer).toString());

            if (downloadDialog != null && downloadDialog.isShowing())
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@DownloadVVM.onPostExecute : dismiss");
                downloadDialog.dismiss();
            }

            if (integer.intValue() == -1)
            {
                DebugLogger.LogUtil.debug("LogsListActivity", "@DownloadVVM.onPostExecute : Download is succeed");
                onDownloadSucceeded();
                WidgetManager.showSnackBar(LogsListActivity.this, getString(R.string.vvm_download_completed), Snackbar.SnackbarDuration.LENGTH_LONG);

                if (connectionSettings.isMexFeatureAvailable() && connectionSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                {
                    if (UcPbxManager.commonHandler != null)
                    {
                        Message message1 = Message.obtain();
                        message1.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE;
                        message1.arg1 = vmIdValue;
                        UcPbxManager.commonHandler.sendMessage(message1);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error("LogsListActivity", "@DownloadVVM.onPostExecute : UCPBXManager.mCommonMsgHandler is null");
                    }
                }
            }
            else
            {
                DebugLogger.LogUtil.error("LogsListActivity", "@DownloadVVM.onPostExecute : Download is Failed");

                if (UcPbxManager.commonHandler != null)
                {
                    Message message = Message.obtain();
                    message.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP;
                    message.arg1 = vmIdValue;
                    UcPbxManager.commonHandler.sendMessage(message);
                }
                else
                {
                    DebugLogger.LogUtil.error("LogsListActivity", "@DownloadVVM.onPostExecute : UCPBXManager.mCommonMsgHandler is null");
                }

                if (listener != null)
                {
                    listener.onDownloadResult(integer.intValue());
                }
            }

            cancel(true);
        }

        @Override
        protected void onProgressUpdate(String... as)
        {
            if (downloadDialog != null && downloadDialog.isShowing())
            {
                // The published text is the percent number built in doInBackground, so it always
                // parses.
                downloadDialog.setProgress(Integer.parseInt(as[0]));
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        private DownloadResultListener listener;
        private String fileUrl;
        private String vmIdText;
        private String endTime;
        private int vmIdValue;


        /**
         * s1 is the vmid as text and must parse as an int, because vmIdValue feeds the file name
         * and every request; s2 is the end time used in the file name.
         */
        public DownloadVvmTask(String s, String s1, String s2, DownloadResultListener downloadresultlistener)
        {
            listener = downloadresultlistener;
            fileUrl = s;
            vmIdText = s1;
            endTime = s2;
            vmIdValue = Integer.parseInt(s1);
        }
    }


    /**
     * Static handler holding only a weak reference to the screen, so the static field does not
     * keep a destroyed activity alive. Messages that arrive when no screen is referenced are
     * dropped.
     */
    public static class VvmHandler extends Handler
    {

        private void clearActivity()
        {
            activityRef.clear();
        }

        @Override
        public void handleMessage(Message message)
        {
            // The Handler base implementation does nothing here; the message is dispatched below.
            super.handleMessage(message);

            if (activityRef != null)
            {
                LogsListActivity logslistactivity = activityRef.get();

                if (logslistactivity != null)
                {
                    logslistactivity.processVvmMessage(message);
                }
            }
        }

        /**
         * Called from onCreate when a handler from an earlier instance exists; messages already
         * queued are then delivered to the new screen.
         */
        public void replaceActivity(LogsListActivity logslistactivity)
        {
            activityRef.clear();
            activityRef = new WeakReference<>(logslistactivity);
        }

        private WeakReference<LogsListActivity> activityRef;

        public VvmHandler(LogsListActivity logslistactivity)
        {
            activityRef = new WeakReference<>(logslistactivity);
        }
    }


    /**
     * Same weak-reference pattern as VvmHandler, dispatching to processLogsListMessage instead.
     */
    public static class LogsHandler extends Handler
    {

        private void clearActivity()
        {
            activityRef.clear();
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);

            if (activityRef != null)
            {
                LogsListActivity logslistactivity = activityRef.get();

                if (logslistactivity != null)
                {
                    logslistactivity.processLogsListMessage(message);
                }
            }
        }

        /**
         * Called from onCreate when a handler from an earlier instance exists, so code holding
         * logsHandler reaches the new screen.
         */
        public void replaceActivity(LogsListActivity logslistactivity)
        {
            activityRef.clear();
            activityRef = new WeakReference<>(logslistactivity);
        }

        private WeakReference<LogsListActivity> activityRef;

        public LogsHandler(LogsListActivity logslistactivity)
        {
            activityRef = new WeakReference<>(logslistactivity);
        }
    }


    /**
     * Called by DownloadVvmTask only from its failure branch, with the task's result value.
     */
    public static interface DownloadResultListener
    {

        public abstract void onDownloadResult(int i);
    }

}
