package com.caltenix;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import callcontrol.DialNumberEditor;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.DeviceInfo;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.PermissionManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.popalert.awake.AwakePopupManager;
import com.caltenix.push.PushManager;
import com.caltenix.push.PushMessage;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.service.fcm.MessagingService;
import com.caltenix.test.DialCodeHandler;

/** Issue 11: background and platform jobs, each from the program's start (UCSApplication). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final List<String> got = Collections.synchronizedList(new ArrayList<String>());
    private Context ctx;

    private static void idleAll() throws Exception {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper l : ShadowLooper.getAllLoopers()) {
                Shadows.shadowOf(l).idle();
            }
            Thread.sleep(100);
        }
    }

    /** Stands in for a service's handler and records what reaches it. */
    private Handler capture(final String name) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                String what = name + ":" + m.what;
                if (m.obj instanceof PushMessage) {
                    what += ":" + ((PushMessage) m.obj).getPushMsgNotiType();
                } else if (m.obj instanceof Intent) {
                    what += ":" + ((Intent) m.obj).getStringExtra("user_id");
                }
                got.add(what);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // One process is one app on a device; here the sandbox outlives each test's app, so the
        // statics that keep the first app's context are dropped.
        for (String name : new String[] {"cipherAppender", "instance"}) {
            java.lang.reflect.Field f = DebugLogger.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        DebugLogger.start2(ctx);
        PushManager.reset();
        idleAll();
        SIPService.commonHandler = capture("SIP");
        PhoneService.commonMsgHandler = capture("PHONE");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("client_type_pref", "2").commit(); // PREMIUM
    }

    @Test
    public void keepAliveAlarmPingsAndWakesService() throws Exception {
        TaskManager.setUiLogin(ctx, true);
        Message m = Message.obtain();
        m.what = KeepAliveService.MSG_START_POWER_SAVE;
        m.obj = ctx;
        KeepAliveService.keepAliveHandler.sendMessage(m);
        idleAll();
        assertTrue(got.toString(), got.contains("SIP:30013") && got.contains("PHONE:20006"));

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        idleAll();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootLogsInAgainAndInternalBroadcastsAreHandled() throws Exception {
        PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (pi.requestedPermissions != null) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pi.requestedPermissions);
        }
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("auto_start_service_pref", true).putBoolean("auto_login_pref", true).commit();
        account2.LoginPreferences.saveLoginCredentials(ctx, "127.0.0.1", "127.0.0.1", "1001", "pw");

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleAll();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idleAll();
        assertTrue(got.toString(), got.contains("SIP:40002:1001")); // startUCSLogin

        Intent call = new Intent("com.caltenix.intent.action.MAKE_CALL_ACTION");
        call.setPackage(ctx.getPackageName());
        call.putExtra("vm_number", "2001");
        ctx.sendBroadcast(call);
        idleAll();
        assertTrue(got.toString(), got.contains("PHONE:40010"));
    }

    private static void deliverPush(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void ringPushOpensTheCallScreen() throws Exception {
        ctx.getSharedPreferences("pref_shared_common", 0).edit()
                .putBoolean("pref_is_ui_login", true).putString("uc_user_id_pref", "1001").commit();
        // the pushes that the logged-in app checks against the servers' ids: PushSipTest (UC server), KeepAliveTest (PBX)
        deliverPush("d_type", "RING", "u_id", "1001", "s_uniqueid", "PBX1", "google.message_id", "m5");
        idleAll();
        Intent ring = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.caltenix.intent.action.ACTION_FCM_PUSH", ring.getAction());
        assertNotNull(ring.getParcelableExtra("remote_message"));
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void notificationsSnackbarToastAndPopup() throws Exception {
        Notification fg = NotificationHelper.createServiceForegroundNotification(ctx);
        assertTrue((fg.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        NotificationHelper.notifyAlarm(ctx, "CONNECTION", 207, new Intent());
        idleAll();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] active = nm.getActiveNotifications();
        assertEquals(1, active.length);
        assertEquals(ctx.getString(R.string.logged_from_other_device),
                String.valueOf(active[0].getNotification().extras.get(Notification.EXTRA_TEXT)));

        WidgetManager.showToast(ctx, "a toast");
        idleAll();
        assertEquals("a toast", ShadowToast.getTextOfLatestToast());

        Activity activity = Robolectric.buildActivity(com.caltenix.activity.VersionActivity.class).setup().get();
        WidgetManager.showSnackBar(activity, "a snackbar", com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG);
        idleAll();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[a snackbar]"));

        Intent data = new Intent("x");
        data.putExtra("who", "Alice");
        data.putExtra("pure_message", "hi there");
        WidgetManager.showAwakePopup(ctx, "IM", 0, data, true, "hidden");
        idleAll();
        assertTrue(AwakePopupManager.isShowingAwakePopup());
        AwakePopupManager.removeAwakePopup(ctx);
        idleAll();
        assertFalse(AwakePopupManager.isShowingAwakePopup());
    }

    @Test
    public void dialCodesDoWhatTheySay() throws Exception {
        DialNumberEditor editor = new DialNumberEditor();
        TextView entry = new TextView(ctx);
        DialCodeHandler.handleDialCode(ctx, "##**55881##**3##**", editor, entry, null);
        idleAll();
        assertTrue(KeepAliveService.isTestKeepAliveMode);
        assertEquals(3, KeepAliveService.testKeepAliveTime);
        assertEquals("Turn TCP TEST KEEP-ALIVE MODE on!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(ctx.getString(R.string.dial_hint), entry.getText().toString());

        DialCodeHandler.handleDialCode(ctx, "##**55880##**", editor, entry, null);
        assertFalse(KeepAliveService.isTestKeepAliveMode);
        assertEquals(-1, KeepAliveService.testKeepAliveTime);

        com.caltenix.db.SqliteDbAdapter.getInstance(ctx);
        DialCodeHandler.handleDialCode(ctx, "##**3535##**", editor, entry, null);
        File[] dumps = new File(ctx.getFilesDir(), "log").listFiles((d, n) -> n.startsWith("db_ucs_"));
        assertTrue(dumps != null && dumps.length == 1 && dumps[0].length() > 0);
    }

    @Test
    public void encryptedLogIsWrittenAndReadBack() throws Exception {
        DebugLogger.setWriteLogEnabled(true, true);
        for (int i = 0; i < 20; i++) {
            DebugLogger.LogUtil.debug("JobTest", "encrypted line " + i);
        }
        idleAll();
        File enc = new File(ctx.getFilesDir(), "log/ucs_and_app_now.txt");
        assertTrue(enc.length() > 0);
        assertFalse(new String(Files.readAllBytes(enc.toPath()), "ISO-8859-1").contains("encrypted line"));

        // ##**5555##** decrypts the log into log/cipher_test_dec.txt
        DialCodeHandler.handleDialCode(ctx, "##**5555##**", new DialNumberEditor(), new TextView(ctx), null);
        String plain = new String(Files.readAllBytes(new File(ctx.getFilesDir(), "log/cipher_test_dec.txt").toPath()), "UTF-8");
        assertTrue(plain, plain.contains("D/JobTest(") && plain.contains("encrypted line 3"));

        // the log mail: the log folder zipped, attached through the FileProvider
        Activity activity = Robolectric.buildActivity(com.caltenix.activity.VersionActivity.class).setup().get();
        DebugLogger.sendLogFiles(ctx, activity, null);
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            idleAll();
            chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<android.net.Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.caltenix.fileprovider/shared_files/iPECS_UCS.zip", streams.get(0).toString());
        assertTrue(ctx.getContentResolver().openInputStream(streams.get(0)).read() >= 0);
    }

    @Test
    public void platformManagers() throws Exception {
        String[] missing = PermissionManager.getRequiredPermissions(ctx,
                new String[] {android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.SYSTEM_ALERT_WINDOW});
        assertArrayEquals(new String[] {android.Manifest.permission.RECORD_AUDIO}, missing);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        assertEquals(0, PermissionManager.getRequiredPermissions(ctx, new String[] {android.Manifest.permission.RECORD_AUDIO}).length);
        assertTrue(PermissionManager.verifyPermissions(new String[] {"a"}, new int[] {PackageManager.PERMISSION_GRANTED}));

        // a device always has an ANDROID_ID; Robolectric leaves it unset
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String id = DeviceInfo.getDeviceUniqueId(ctx);
        assertFalse(id.isEmpty());
        assertEquals(id, DeviceInfo.getDeviceUniqueId(ctx));
    }
}
