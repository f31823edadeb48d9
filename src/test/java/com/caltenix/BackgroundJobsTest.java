package com.caltenix;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.SettingsSupport;
import com.caltenix.activity.SystemSettingActivity;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.call.CallTestSupport;
import com.caltenix.push.PushMsgHandler;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.fcm.MessagingService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Background jobs of a logged-in STANDARD app, from the program's start. Elsewhere: the
 * keep-alive alarms and pings (KeepAliveTest), the other pushes and their toasts (PushSipTest,
 * KeepAliveTest), posted notifications and snackbars (LogsVoiceMailTest, LoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static void waitUntil(AppHarness app, String what, BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            app.follow(100);
        }
        assertTrue(what + ": " + app.screenNames(), done.getAsBoolean());
    }

    @Test
    public void logsDialCodesRingPushMissedCallAndBoot() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(1, 1); // Standard, VoIP
            app.login("1001", "1234", "127.0.0.1", true);
            MainActivity main = app.waitFor(MainActivity.class, 20_000);
            assertNotNull("MainActivity after login: " + app.screenNames(), main);
            File log = new File(app.app.getFilesDir(), "log");

            // system settings: start at boot; Logs: write logs, then send them by mail
            SystemSettingActivity system = SettingsSupport.systemSettings(app, main);
            SettingsSupport.tap(system, system.findPreference("auto_start_service_pref"));
            SettingsSupport.tap(system, system.findPreference("debugging_settings_pref"));
            SystemSettingActivity logs = (SystemSettingActivity) app.follow(3_000);
            SettingsSupport.tap(logs, logs.findPreference("new_log_enable_pref"));
            app.idle();
            SettingsSupport.tap(logs, logs.findPreference("client_send_log_pref"));
            waitUntil(app, "log mail", () -> !app.outside.isEmpty());
            Intent mail = app.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
            ArrayList<Uri> zip = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.caltenix.fileprovider/shared_files/iPECS_UCS.zip", zip.get(0).toString());
            assertTrue(app.app.getContentResolver().openInputStream(zip.get(0)).read() >= 0);
            logs.finish();
            system.finish();
            app.follow(500);

            // dial codes on the call tab's keypad: keep-alive test mode on and off, the db dump,
            // the encrypted log decrypted into log/cipher_test_dec.txt
            AppHarness.click(main, R.id.main_tab_call);
            waitUntil(app, "call tab", () -> CallFragment.getInstance().getView() != null);
            CallTestSupport.keys(app, "##**55881##**3##**");
            assertEquals("Turn TCP TEST KEEP-ALIVE MODE on!!!", ShadowToast.getTextOfLatestToast());
            assertEquals(3, KeepAliveService.testKeepAliveTime);
            TextView entry = CallFragment.getInstance().getView().findViewById(R.id.tab_scall_num_entry);
            assertEquals(app.app.getString(R.string.dial_hint), entry.getText().toString());
            CallTestSupport.keys(app, "##**55880##**");
            assertFalse(KeepAliveService.isTestKeepAliveMode);
            CallTestSupport.keys(app, "##**3535##**");
            assertEquals(1, log.listFiles((d, n) -> n.startsWith("db_ucs_")).length);
            CallTestSupport.keys(app, "##**5555##**");
            String plain = new String(Files.readAllBytes(new File(log, "cipher_test_dec.txt").toPath()), "UTF-8");
            assertTrue(plain, plain.contains("Invalid dial code")); // the app's own lines while the codes were typed
            String enc = new String(Files.readAllBytes(new File(log, "ucs_and_app_now.txt").toPath()), "ISO-8859-1");
            assertFalse(enc.contains("Invalid dial code"));

            // a RING push from my PBX (FCM's part: MESSAGING_EVENT) brings the main screen, which
            // hands it to PhoneService; Bob's call then opens the call screen
            waitUntil(app, "PBX id", () -> "PBX1".equals(account2.VersionConfig.getInstance(app.app).getPbxUniqueId()));
            int screens = app.opened.size();
            Intent ring = new Intent("com.google.firebase.MESSAGING_EVENT");
            ring.putExtra("d_type", "RING").putExtra("u_id", "1001").putExtra("s_uniqueid", "PBX1").putExtra("google.message_id", "r1");
            Robolectric.buildService(MessagingService.class, ring).create().startCommand(0, 1);
            waitUntil(app, "TaskRootActivity for the push", () -> app.opened.size() > screens);
            assertEquals("TaskRootActivity", app.screenNames().get(screens));
            waitUntil(app, "RING push handled", () -> PushMsgHandler.getPushMsg("r1") == null && app.top() == main);
            waitUntil(app, "registered on the call switch", PhoneService::isCallRegistered);
            try (CallTestSupport.Peer bob = new CallTestSupport.Peer(app, "1002", "5678", () -> app.follow(50))) {
                bob.signalling.dial("1001");
                bob.expect("RINGBACK");
                waitUntil(app, "call screen", () -> app.live(CallStatusActivity.class) != null);
                // Bob gives up: the missed call is notified, and the notification opens the missed calls
                bob.signalling.release();
                bob.expect("RELEASED");
            }
            NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitUntil(app, "missed call notified", () -> nm.getActiveNotifications().length > 0);
            Notification missed = nm.getActiveNotifications()[0].getNotification();
            assertTrue(String.valueOf(missed.extras.get(Notification.EXTRA_TEXT)).contains("Bob")); // Bob Lee - missed call
            missed.contentIntent.send();
            waitUntil(app, "missed calls", () -> app.live(LogsListActivity.class) != null);
            assertEquals(app.app.getString(R.string.missed_call), app.live(LogsListActivity.class).getIntent().getStringExtra("menu_string"));

            // the device shuts down (the app leaves the PBX) and boots: the app logs in again by itself
            app.app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
            app.follow(1_000);
            app.app.onCreate(); // the device starts again: Android creates the app's process (UCSApplication) first
            int logins = app.server.logins();
            app.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            waitUntil(app, "login after boot", () -> app.server.logins() > logins);
        }
    }
}
