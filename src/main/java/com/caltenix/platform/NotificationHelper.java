/*
 * Builds, posts and cancels the app's status-bar notifications and broadcasts the launcher badge
 * count. notifyAlarm is the main path. It turns an "about" string, a numeric type and the caller's
 * data intent into a launch intent for TaskRootActivity, plus title, text and icon. It then
 * applies the user's vibrate, sound, popup and hide-contents preferences, picks a large icon
 * through getNotificationBitmap, and posts under id 425. The posted type is kept in the static
 * currentNotiType, which cancelAlarm reads to decide whether a non-forced cancel may remove
 * notification 425. The unread total comes from getNewNotificationAlarmMessageCount and is
 * mirrored in default SharedPreferences under "ucs_alarm_num", which resetAlarmCount sets back to
 * zero.
 */
package com.caltenix.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.util.List;

import account.CommonPrefs;
import callcontrol.PhoneStatus;
import com.caltenix.R;
import com.caltenix.activity.TaskRootActivity;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.popalert.awake.AwakePopupManager;
import com.caltenix.popalert.ncp.NcpManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.util.ImageUtils;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    // Notification types: 200 default, 201 SMS, 202 voice mail, 203 admin message, 204 note,
    // 205 IM, 206 missed call, 207 connection, 208 version
    private static int currentNotiType = 200;

    /**
     * Removes notification 425. A non-forced call returns early when the last posted type is 207,
     * 208 or the initial 200, so connection and version notices survive routine cancels. For
     * example, with isCancelAll=false, a cancel after a type 206 post removes it, while after a
     * 207 post it does nothing.
     */
    public static void cancelAlarm(Context context, boolean isCancelAll) {
        DebugLogger.LogUtil.debug(TAG, "@cancelAlarm : isCancelAll=" + isCancelAll);

        if (isCancelAll == false) {
            if (currentNotiType == 207
                    || currentNotiType == 208
                    || currentNotiType == 200) {
                return;
            }
        }

        // This runs for forced cancels too. currentNotiType is not reset here, so it keeps the
        // last posted type until setCurrentNotiType is called again.
        if (currentNotiType == 205) {
            NewMessageCountHelper.getInstance().setNewChatSessionKey(-1L);
        }

        NotificationManager nMgr = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The id matches the one notifyAlarm posts with, so the ongoing (426) and push-test (427)
        // notifications are not touched.
        nMgr.cancel(425);
    }

    /**
     * Writes on a new thread so the synchronous commit does not block the caller. When this method
     * returns, the zero may not be stored yet.
     */
    public static void resetAlarmCount(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // reset alarm count in shared pref
                SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                spEditor.putInt("ucs_alarm_num", 0);
                spEditor.commit();
            }
        }).start();
    }

    public static int getCurrentNotiType() {
        return currentNotiType;
    }

    /**
     * Scans every launcher activity on the device and returns the class name of the first one
     * whose package equals this app's package, ignoring case. Returns null for a null context or
     * when nothing matches; setAppBadgeCount falls back in that case.
     */
    private static String getLauncherActivityName(Context context) {

        if (context == null) {
            return null;
        }
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> pkgAppsList = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : pkgAppsList) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Adds together three sources: the per-category counters, the unread span of each chat
     * session, and one per unchecked chat action. Example: missed_call 2 and sms 3 give 5; a
     * session with last action number 10 and last read 7 adds 3; two unchecked actions add 2, for
     * a total of 10.
     */
    public static int getNewNotificationAlarmMessageCount(Context context) {
        SqliteDbAdapter mDbHelper = SqliteDbAdapter.getInstance(context);
        int curCount = 0;

        Cursor newCountCur = mDbHelper.queryNewMessageCount();
        // Each counter column is added only if the cursor has it, so a missing column contributes
        // zero instead of failing.
        if(newCountCur != null && newCountCur.getCount() > 0) {
            int columnIndex = newCountCur.getColumnIndex("missed_call");
            if(columnIndex >= 0) {
                curCount += newCountCur.getInt(columnIndex);
            }
            columnIndex = newCountCur.getColumnIndex("sms");
            if(columnIndex >= 0) {
                curCount += newCountCur.getInt(columnIndex);
            }
            columnIndex = newCountCur.getColumnIndex("note");
            if(columnIndex >= 0) {
                curCount += newCountCur.getInt(columnIndex);
            }
            columnIndex = newCountCur.getColumnIndex("admin_msg");
            if(columnIndex >= 0) {
                curCount += newCountCur.getInt(columnIndex);
            }
            columnIndex = newCountCur.getColumnIndex("vvm");
            if(columnIndex >= 0) {
                curCount += newCountCur.getInt(columnIndex);
            }
            columnIndex = newCountCur.getColumnIndex("vvm_urg");
            if(columnIndex >= 0) {
                curCount += newCountCur.getInt(columnIndex);
            }
        }

        if (newCountCur != null) {
            newCountCur.close();
        }

        // The first cursor is closed above before this variable is reused for the chat-session
        // query.
        newCountCur = mDbHelper.queryChatSessions(CommonPrefs.getUserKey(context));
        if (newCountCur != null && newCountCur.moveToFirst()) {
            while (!newCountCur.isAfterLast()) {
                int columnIndex = -1;
                int actionNumberColumnIndex = -1;
                int lastReadCount = 0;
                int lastActionNumber = 0;

                columnIndex = newCountCur.getColumnIndex("chatting_session_last_action_number");
                actionNumberColumnIndex = newCountCur.getColumnIndex("chatting_session_last_action_read");
                if (columnIndex >= 0 && actionNumberColumnIndex >= 0) {
                    lastActionNumber = newCountCur.getInt(columnIndex);
                    lastReadCount = newCountCur.getInt(actionNumberColumnIndex);
                    int count = lastActionNumber - lastReadCount;

                    // Only a positive difference counts, so a session whose read marker equals or
                    // passes its last action number adds nothing.
                    if (count > 0) {
                        curCount += count;
                    }
                }

                newCountCur.moveToNext();
            }
        }

        if (newCountCur != null) {
            newCountCur.close();
        }

        // Every row returned counts as one pending item; the cursor is closed right after
        // counting.
        newCountCur = mDbHelper.queryUncheckedChatActions(CommonPrefs.getUserKey(context));
        if (newCountCur != null) {
            curCount += newCountCur.getCount();
            newCountCur.close();
        }

        DebugLogger.LogUtil.debug(TAG, "@getNewNotificationAlarmMessageCount : curCount=" + curCount);

        return curCount;
    }

    /**
     * Chooses the large icon for notifyAlarm. Returns null for a null context, an empty about, a
     * null data intent, or connection (207) and version (208) notices, which lets the caller fall
     * back to the resource icon. Voice mail (202) and admin (203) get fixed drawables. Every other
     * case gets a member picture or the default picture.
     */
    private static Bitmap getNotificationBitmap(Context context, String about, int type, Intent data) {
        DebugLogger.LogUtil.debug(TAG, "@getNewNotificationAlarmMessageCount : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@getNewNotificationAlarmMessageCount : type=" + type);
        DebugLogger.LogUtil.debug(TAG, "@getNewNotificationAlarmMessageCount : data=" + data);

        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(about)) {
            return null;
        }

        if (data == null) {
            return null;
        }

        // -1 means no member is known; both lookup helpers use the same sentinel.
        int memberKey = -1;
        String number = null;

        if (about.equals("CONNECTION")) {
            if (type == 207) {
                return null;
            }
        }
        else if (about.equals("VERSION")) {
            if (type == 208) {
                return null;
            }
        }
        else if (about.equals("CALL")) {
            if (type == 206) {

                // For missed calls, the number is kept too, so the member can still be resolved
                // when the extra lacks a key.
                memberKey = data.getIntExtra("member_key", -1);
                number = data.getStringExtra("number");
            }
        }
        else if (about.equals("MESSAGE")) {
            if (type == 204
                    || type == 205
                    || type == 201) {

                memberKey = data.getIntExtra("member_key", -1);
            }
            else if (type == 202) {
                Resources res = context.getResources();
                return BitmapFactory.decodeResource(res, R.drawable.noti_vvm);
            }
            else if (type == 203) {
                Resources res = context.getResources();
                return BitmapFactory.decodeResource(res, R.drawable.noti_administrator);
            }
        }

        // Only the missed-call branch sets number, so the lookups run only there: presence first,
        // organization only when presence finds nothing.
        if (memberKey == -1) {
            if (!TextUtils.isEmpty(number)) {
                memberKey = searchMemberKeyFromPresence(context, number.trim());
                if (memberKey == -1) {
                    memberKey = searchMemberKeyFromOrganization(context, number.trim());
                }
            }
        }

        Bitmap bmp = null;
        String cachedPath = null;

        // The cache name is the key as eight upper-case hex digits, for example 255 becomes
        // "000000FF". Lookup order is the memory cache, then the file of that name in the cache
        // directory, then the same two steps for the "_0" variant. The first bitmap found wins.
        if (memberKey != -1) {

            bmp = CacheManager.getLruCachedPicture(String.format("%08X", memberKey));
            if (bmp == null) {
                cachedPath = CacheManager.getCacheDirPath(context) + "/" + String.format("%08X", memberKey);
                bmp = BitmapFactory.decodeFile(cachedPath);

                if (bmp == null) {
                    bmp = CacheManager.getLruCachedPicture(String.format("%08X", memberKey) + "_0");
                    if (bmp == null) {
                        cachedPath = CacheManager.getCacheDirPath(context) + "/" + String.format("%08X", memberKey) + "_0";
                        bmp = BitmapFactory.decodeFile(cachedPath);
                    }
                }
            }

        }

        // Only pictures found for a member are made circular; the default picture is returned
        // unchanged. A CALL notice with a type other than 206 also lands here and gets the default
        // picture, not null.
        if (bmp == null) {
            Resources res = context.getResources();
            Bitmap defaultBmp = BitmapFactory.decodeResource(res, R.drawable.noti_pic_default);
            bmp = defaultBmp;
        }
        else {
            bmp = ImageUtils.makeCircular(bmp);
        }

        return bmp;
    }

    /**
     * Builds the foreground-service notification without posting it. The ongoing channel is
     * low-importance and shows no badge. Re-creating an existing channel with the same id does not
     * change the importance the system already holds for it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("DefaultLocale")
    public static Notification createServiceForegroundNotification(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@getServiceForegroundNotification : process");

        Notification foregroundNotification = null;
        String channelID = "ucsAndroidOngoing";
        int virtualMajVersion = Build.VERSION.SDK_INT;

        NotificationManager nMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel nChannel = new NotificationChannel(channelID,
                "ucsAndroidAppOngoing", NotificationManager.IMPORTANCE_LOW);
        nChannel.setShowBadge(false);
        nMgr.createNotificationChannel(nChannel);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelID);

        // The white launcher icon is used everywhere except on the "hwgra" model, which gets the
        // regular launcher icon.
        int iconValue = R.drawable.launcher_white;

        if (Build.MODEL.toLowerCase().equals("hwgra")) {
            iconValue = R.drawable.launcher;
        }

        b.setSmallIcon(iconValue);

        // A large icon is set only on these two manufacturers, reusing the small-icon drawable.
        String m = android.os.Build.MANUFACTURER;
        if(m.toLowerCase().equals("huawei") || m.toLowerCase().equals("xiaomi"))
            b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconValue));

        b.setColor(0xFF3282F5);
        b.setShowWhen(false);

        // create activity's intent
        Intent mainIntent = new Intent(context, TaskRootActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added there.
        // FLAG_UPDATE_CURRENT lets a matching PendingIntent with request code 0 take the new
        // extras.
        int uFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (virtualMajVersion >= 31) {
            uFlag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0,
                mainIntent, uFlag);
        b.setContentIntent(mainPendingIntent);

        b.setContentTitle(context.getString(R.string.app_name));
        b.setContentText(context.getString(R.string.service_foreground_running));
        // Ongoing and not auto-cancelled, so a tap opens the app without removing the
        // notification.
        b.setAutoCancel(false);
        b.setOngoing(true);

        foregroundNotification = b.build();
        return foregroundNotification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createServiceForegroundNotificationForFailover(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@getServiceForegroundNotificationForFailover : process");

        Notification failoverForegroundNotification = null;
        String channelID = "ucsAndroidOngoing";
        int virtualMajVersion = Build.VERSION.SDK_INT;

        NotificationManager nMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel nChannel = new NotificationChannel(channelID,
                "ucsAndroidAppOngoing", NotificationManager.IMPORTANCE_LOW);
        nChannel.setShowBadge(false);
        nMgr.createNotificationChannel(nChannel);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelID);

        int iconValue = R.drawable.launcher_white;

        if (Build.MODEL.toLowerCase().equals("hwgra")) {
            iconValue = R.drawable.launcher;
        }

        b.setSmallIcon(iconValue);

        String m = android.os.Build.MANUFACTURER;
        if(m.toLowerCase().equals("huawei") || m.toLowerCase().equals("xiaomi"))
            b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconValue));
        b.setColor(0xFF3282F5);
        b.setShowWhen(false);

        // create activity's intent
        Intent mainIntent = new Intent(context, TaskRootActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int uFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (virtualMajVersion >= 31) {
            uFlag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0,
                mainIntent, uFlag);
        b.setContentIntent(mainPendingIntent);

        b.setContentTitle(context.getString(R.string.app_name));
        b.setContentText(context.getString(R.string.failover));
        b.setAutoCancel(false);
        b.setOngoing(true);

        failoverForegroundNotification = b.build();

        return failoverForegroundNotification;
    }

    /**
     * Posts the alert notification for connection, call, message and version events. The order is:
     * build the launch intent and text per case, override it during a call, apply the preferences,
     * make the content PendingIntent, pick icons, store the count, post under id 425, then record
     * the type.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("DefaultLocale")
    public static void notifyAlarm(Context context, String about, int type, Intent data) {
        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : about=" + about);
        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : type=" + type);
        // data is dereferenced here, before the context check, so callers must pass a non-null
        // data intent. about must also be non-null because it is compared with equals below.
        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : data=" + data.getExtras());

        if (context == null) {
            return;
        }

        String title = null;
        String commentStr = null;
        int resIcon = -1;
        String channelID = "ucsAndroid";
        int alarmNum = 0;

        SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String subText = context.getString(R.string.noti_unconfirm_all_messages);
        // tab_id defaults to 0 and is copied into the launch intent before any branch adds data's
        // extras.
        int tabId = data.getIntExtra("tab_id", 0);
        Intent intent = new Intent(context, TaskRootActivity.class);
        intent.setAction("com.caltenix.intent.action.ACTION_NOTIFICATION");
        intent.putExtra("about", about);
        intent.putExtra("type", type);
        intent.putExtra("tab_id", tabId);
        // This runs for every call, including an unknown about.
        TaskManager.setTaskRootNotiReady(context, true);

        if (about.equals("CONNECTION")) {
            // The connection notice replaces the TaskRootActivity intent with an empty one that
            // holds only data's extras. The badge number is fixed at 1.
            if (type == 207) {
                title = context.getString(R.string.app_name);
                commentStr = context.getString(R.string.logged_from_other_device);
                resIcon = R.drawable.launcher_white;
                alarmNum = 1;
                intent = new Intent();
                intent.putExtras(data);
            }
        }
        else if (about.equals("CALL")) {
            if (type == 206) {
                resIcon = R.drawable.launcher_white;
                title = context.getString(R.string.app_name);
                commentStr = data.getStringExtra("message");
                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                alarmNum = 1;
            }
        }
        else if (about.equals("MESSAGE")) {

            // Read once for every message type. It is capped at 200 for types 201, 203 and 204, so
            // a count of 350 is shown as 200.
            int count = data.getIntExtra("count", 0);

            if (type == 201) {

                if (count >= 200) {
                    count = 200;
                }

                // The text is the message, a newline, then the capped count followed by the
                // category suffix, for example "Hello\n3" plus the SMS suffix.
                commentStr = data.getStringExtra("message")
                        + "\n" + count + context.getString(R.string.new_message_count_sms);

                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                resIcon = R.drawable.launcher_white;

                title = context.getString(R.string.app_name);
                // The notification number comes from the database total, not from the count extra.
                alarmNum = getNewNotificationAlarmMessageCount(context);
            }
            else if (type == 202) {

                // vm_number and the action are only logged. The text and extras come from data in
                // either case.
                String vmNumber = data.getStringExtra("vm_number");
                String action = data.getAction();
                DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : vmNumber=" + vmNumber);
                DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : action=" + action);

                if (TextUtils.isEmpty(vmNumber)) {
                    commentStr = data.getStringExtra("message");
                    intent.putExtras(data);
                }
                else {
                    commentStr = data.getStringExtra("message");
                    intent.putExtras(data);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                resIcon = R.drawable.launcher_white;

                title = context.getString(R.string.app_name);
                alarmNum = getNewNotificationAlarmMessageCount(context);
            }
            else if (type == 203) {

                if (count >= 200) {
                    count = 200;
                }

                commentStr = data.getStringExtra("message") + "\n" + count
                        + context.getString(R.string.new_message_count_admin);

                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                title = context.getString(R.string.app_name);
                resIcon = R.drawable.launcher_white;
                alarmNum = getNewNotificationAlarmMessageCount(context);
            }
            else if (type == 204) {

                if (count >= 200) {
                    count = 200;
                }

                commentStr = data.getStringExtra("message") + "\n" + count
                        + context.getString(R.string.new_message_count_note);

                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                title = context.getString(R.string.app_name);
                resIcon = R.drawable.launcher_white;
                alarmNum = getNewNotificationAlarmMessageCount(context);
            }
            else if (type == 205) {

                commentStr = data.getStringExtra("message");

                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                title = context.getString(R.string.app_name);
                resIcon = R.drawable.launcher_white;
                alarmNum = getNewNotificationAlarmMessageCount(context);

            }
            else {
                title = context.getString(R.string.app_name);
                alarmNum = getNewNotificationAlarmMessageCount(context);
            }

        }
        else if (about.equals("VERSION")) {
            if (type == 208) {

                title = context.getString(R.string.app_name);
                commentStr = context.getString(R.string.new_version_message);
                intent.setAction(data.getAction());
                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resIcon = R.drawable.launcher_white;
                alarmNum = 1;
            }
        }
        else {
            // For an unknown about, title and text stay null, the icon id is -1, the number is 0,
            // and the TaskRootActivity intent is kept.
            DebugLogger.LogUtil.error(TAG, "@notifyAlarm : unknown about=" + about);
        }

        int virtualMajVersion = Build.VERSION.SDK_INT;
        NotificationManager nMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The base channel is created on every call even when a preference channel replaces it
        // below.
        NotificationChannel nChannel = new NotificationChannel(channelID, "ucsAndroidApp",
                NotificationManager.IMPORTANCE_DEFAULT);
        nChannel.setShowBadge(false);
        nMgr.createNotificationChannel(nChannel);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelID);
        b.setAutoCancel(true);

        // While PhoneStatus reports a call notification state, any non-call notice gets an empty
        // launch intent without extras. The popup branch below then sees null extras and logs an
        // error instead of showing the awake popup.
        if (!about.equals("CALL")
                && PhoneStatus.getInstance().getNotificationCall()) {
            DebugLogger.LogUtil.error(TAG, "@notifyAlarm : alarm on call status");
            intent = new Intent();
        }

        // Notification Vibration and Sound
        boolean isCheckedVibrate = true;
        boolean isCheckedSound = true;
        boolean isCheckedPopUp = true;
        boolean isCheckedShowContents = true;
        // Each preference defaults to true when it was never set.
        isCheckedVibrate = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getBoolean("vibrateNotification_pref", true);
        isCheckedSound = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getBoolean("notificationSound_pref", true);
        isCheckedPopUp = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getBoolean("popupNotification_pref", true);
        isCheckedShowContents = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getBoolean("showNotificationContents_pref", true);

        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : isCheckedVibrate=" + isCheckedVibrate);
        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : isCheckedSound=" + isCheckedSound);
        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : isCheckedPopUp=" + isCheckedPopUp);
        DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : isCheckedShowContents=" + isCheckedShowContents);

        // Hiding contents swaps the text for a generic "has arrived" line. The count here is the
        // raw extra, not the capped one, so 350 shows as 350. Voice mail gains a count line it did
        // not have above, and connection and version notices keep their original text.
        if (isCheckedShowContents == false) {
            if (about.equals("MESSAGE")) {
                if (type == 201) {
                    commentStr = context.getString(R.string.new_sms_has_arrived) + "\n"
                            + data.getIntExtra("count", 0)
                            + context.getString(R.string.new_message_count_sms);
                }
                else if (type == 202) {
                    commentStr = context.getString(R.string.new_voice_mail_has_arrived) + "\n"
                            + data.getIntExtra("count", 0)
                            + context.getString(R.string.new_message_count_vvm);
                }
                else if (type == 203) {
                    commentStr = context.getString(R.string.new_admin_msg_has_arrived) + "\n"
                            + data.getIntExtra("count", 0)
                            + context.getString(R.string.new_message_count_admin);
                }
                else if (type == 204) {
                    commentStr = context.getString(R.string.new_note_has_arrived) + "\n"
                            + data.getIntExtra("count", 0)
                            + context.getString(R.string.new_message_count_note);
                }
                else if (type == 205) {
                    commentStr = context.getString(R.string.new_im_has_arrived);
                }
            }
            else if (about.equals("CALL")) {
                if (type == 206) {
                    commentStr = context.getString(R.string.notification_call_missed_text);
                }
            }
        }
        // Any awake popup or NCP popup already on screen is removed first, so only the new one
        // shows. With keep-alive enabled the text goes to a long toast; otherwise the awake popup
        // needs an intent that carries extras.
        if (isCheckedPopUp == true) {
            DebugLogger.LogUtil.debug(TAG, "@notifyAlarm : isScreenOn=" + KeepAliveService.isKeepAliveEnabled);

            if(AwakePopupManager.isShowingAwakePopup()) {
                AwakePopupManager.removeAwakePopup(context.getApplicationContext());
            }
            if(NcpManager.isPopupShowing()) {
                NcpManager.remove3GIncomingPopup(context.getApplicationContext());
            }

            if (KeepAliveService.isKeepAliveEnabled) {
                WidgetManager.showLongToast(context.getApplicationContext(), commentStr);
            } else {
                if (intent.getExtras() != null) {
                    WidgetManager.showAwakePopup(context.getApplicationContext(), about, type, intent, isCheckedShowContents, commentStr);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@notifyAlarm : alarmIntent is invalid");
                }
            }
        }

        // A channel's sound and vibration cannot be changed after creation, so each combination
        // gets its own channel id. Vibrate off alone gives "ucsAndroidNoVibrate"; both off gives
        // "ucsAndroidNoVibrateNoSound". The builder is then moved to that channel.
        if (isCheckedVibrate == false || isCheckedSound == false) {
            String prefChannelID = channelID + (isCheckedVibrate ? "" : "NoVibrate") + (isCheckedSound ? "" : "NoSound");
            NotificationChannel prefChannel = new NotificationChannel(prefChannelID, "ucsAndroidApp",
                    NotificationManager.IMPORTANCE_DEFAULT);
            prefChannel.setShowBadge(false);
            prefChannel.enableVibration(isCheckedVibrate);
            if (isCheckedSound == false) {
                prefChannel.setSound(null, null);
            }
            nMgr.createNotificationChannel(prefChannel);
            b.setChannelId(prefChannelID);
        }

        // On API 26 and later the channel's settings take precedence over these builder values.
        if (isCheckedVibrate == true) {
            b.setVibrate(new long[]{0L, 1000L});
        }

        if (isCheckedSound == true) {

            Uri DEFAULT_NOTIFICATION_URI = Settings.System.DEFAULT_NOTIFICATION_URI;
            String defaultRingtone = DEFAULT_NOTIFICATION_URI.toString();
            // The chosen ringtone defaults to the system default notification URI string.
            String ucsAndroidRing = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("notificationRing_pref", defaultRingtone);
            if (ucsAndroidRing != null) {
                b.setSound(Uri.parse(ucsAndroidRing));
            }
        }

        PendingIntent contentIntent;
        int uFlag = PendingIntent.FLAG_UPDATE_CURRENT;

        if (virtualMajVersion >= 31) {
            uFlag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the current time masked to 28 bits, which keeps the int cast
        // non-negative. It differs between calls, so a new alert does not overwrite the extras
        // held by an earlier alert's PendingIntent, except for calls within the same millisecond.
        contentIntent = PendingIntent.getActivity(context,
                (int) (System.currentTimeMillis() & 0xFFFFFFFL), intent,
                uFlag);

        NotificationManager man = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        b.setContentTitle(title);

        // Without a bitmap, only Huawei and Xiaomi devices get a resource large icon. On the
        // "hwgra" model, resIcon is reassigned before setSmallIcon below, so the small icon
        // changes as well.
        Bitmap bmp = getNotificationBitmap(context, about, type, data);
        if (bmp != null) {
            b.setLargeIcon(bmp);
        } else {
            String m = android.os.Build.MANUFACTURER;
            if(m.toLowerCase().equals("huawei") || m.toLowerCase().equals("xiaomi")) {
                if(Build.MODEL.toLowerCase().equals("hwgra")) {
                    resIcon = R.drawable.launcher;
                }
                b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resIcon));
            }
        }
        b.setColor(0xFF3282F5);

        b.setContentText(commentStr)
                // the status icon
                .setSmallIcon(resIcon)
                .setTicker(null)
                .setNumber(alarmNum)
                .setContentIntent(contentIntent);

        // The stored number matches the one shown on the notification. commit writes synchronously
        // on the calling thread.
        spEditor.putInt("ucs_alarm_num", alarmNum);
        spEditor.commit();

        // The expanded view shows the full multi-line text with the summary line underneath.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(b);
        style.setSummaryText(subText);
        style.setBigContentTitle(title);
        style.bigText(commentStr);
        b.setStyle(style);

        // Every alert reuses id 425, so a new one replaces the previous one rather than stacking.
        man.notify(425, b.build());

        // The type is recorded after posting, even for an unknown about, so cancelAlarm's
        // early-return check follows the last posted type.
        setCurrentNotiType(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void notifyOngoingMessage(Context context, Notification notification) {
        DebugLogger.LogUtil.debug(TAG, "@notifyOngoingMessage : notifyOngoingMessage");
        if (context == null) {
            return;
        }

        if (notification == null) {
            return;
        }

        String channelID = "ucsAndroidOngoing";

        NotificationManager nMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel nChannel = new NotificationChannel(channelID,
                "ucsAndroidAppOngoing", NotificationManager.IMPORTANCE_LOW);
        nChannel.setShowBadge(false);
        nMgr.createNotificationChannel(nChannel);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelID);
        b.setAutoCancel(false);
        b.setOngoing(true);

        NotificationManager man = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationNum = 426;
        man.notify(notificationNum, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void notifyPushTest(Context context, String desc)
    {
        if(context == null) {
            return;
        }

        String channelId = "ucsAndroid";

        NotificationManager nMgr = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationChannel nChannel = new NotificationChannel(channelId, "ucsAndroidApp", NotificationManager.IMPORTANCE_DEFAULT);
        nChannel.setShowBadge(false);
        nMgr.createNotificationChannel(nChannel);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
        b.setAutoCancel(true);

        // Notification Vibration and Sound
        b.setVibrate(new long[]{0L, 1000L});

        Uri DEFAULT_NOTIFICATION_URI= Settings.System.DEFAULT_NOTIFICATION_URI;
        String defaultRingtone= DEFAULT_NOTIFICATION_URI.toString();
        String ucsAndroidRing = PreferenceManager.getDefaultSharedPreferences(context).getString("notificationRing_pref", defaultRingtone);
        if(ucsAndroidRing != null) {
            b.setSound(Uri.parse(ucsAndroidRing));
        }

        NotificationManager man = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        b.setContentTitle("PUSH TEST");

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher_white);
        b.setLargeIcon(bmp);

        b.setColor(0xFF3282F5);
        b.setContentText(desc)
                // the status icon
                .setSmallIcon(R.drawable.launcher_white)
                .setTicker(null)
                .setContentIntent(null);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(b);
        style.setBigContentTitle("PUSH TEST");
        style.bigText(desc);
        b.setStyle(style);

        man.notify(427, b.build());
    }

    /**
     * Returns the member_key of the first organization member whose number equals the given one,
     * or -1. The cursor is closed on both paths. A matching row without a member_key column still
     * yields -1.
     */
    private static int searchMemberKeyFromOrganization(Context context, String number) {
        int memberKey = -1;
        DebugLogger.LogUtil.debug(TAG, "@searchFromOrganization : number="+number);
        if (context == null) {
            return memberKey;
        }

        SqliteDbAdapter mDbHelper = SqliteDbAdapter.getInstance(context);

        Cursor cursor = mDbHelper.queryOrganizationMembersByEqualNumber(number);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("member_key");
                if (columnIndex >= 0) {
                    memberKey = cursor.getInt(columnIndex);
                }
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchFromOrganization : found memberKey="+memberKey);
                return memberKey;
            }
            cursor.close();
        }

        return memberKey;
    }

    /**
     * Same lookup as searchMemberKeyFromOrganization but against presence members, passing true as
     * the query's second argument. getNotificationBitmap tries this one first.
     */
    private static int searchMemberKeyFromPresence(Context context, String number) {
        int memberKey = -1;
        DebugLogger.LogUtil.debug(TAG, "@searchFromPresence : number="+number);
        if (context == null) {
            return memberKey;
        }

        SqliteDbAdapter mDbHelper = SqliteDbAdapter.getInstance(context);

        Cursor cursor = mDbHelper.queryPresenceMembersByEqualNumber(number, true);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("member_key");
                if (columnIndex >= 0) {
                    memberKey = cursor.getInt(columnIndex);
                }
                cursor.close();

                DebugLogger.LogUtil.debug(TAG, "@searchFromPresence : found memberKey="+memberKey);
                return memberKey;
            }
            cursor.close();
        }

        return memberKey;
    }

    /**
     * Broadcasts the badge count with the package name and the launcher class. If no launcher
     * activity of this package is found, the class falls back to TaskRootActivity's canonical
     * name. A null context sends nothing.
     */
    public static void setAppBadgeCount(Context context, int count) {
        DebugLogger.LogUtil.debug(TAG, "setAppBadgeCount : count=" + count);

        if (context == null) {
            DebugLogger.LogUtil.debug(TAG, "setAppBadgeCount : context is invalid");
            return;
        }

        String packageName = context.getPackageName();
        String activityName = getLauncherActivityName(context);
        if (activityName == null) {
            activityName = TaskRootActivity.class.getCanonicalName();
        }

        DebugLogger.LogUtil.debug(TAG, "setAppBadgeCount : packageName=" + packageName + ", className=" + activityName);

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", activityName);
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
    }

    /**
     * Public, so code outside this class can also change what cancelAlarm treats as the current
     * notification.
     */
    public static void setCurrentNotiType(int newNotiType) {
        DebugLogger.LogUtil.debug(TAG, "@setCurrentNotiType : type="+newNotiType);
        currentNotiType = newNotiType;
    }

}
