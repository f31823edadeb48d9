package com.caltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.SettingsSupport;
import com.caltenix.activity.SystemSettingActivity;
import com.caltenix.push.PushMsgHandler;
import com.caltenix.service.PhoneService;
import com.caltenix.service.fcm.MessagingService;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Keep-alive against the stand-in server. A STANDARD login goes to the background; the
 * wake-up alarms poll the PBX (PhoneService 20006 → ping 1/19). Answered pings keep the login;
 * once the server stops answering, the pings past AppConnectionManager's count end in a new
 * login. Refused relogins stop at the reconnect count of the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private static boolean waitUntil(AppHarness app, BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            app.idle();
            AppHarness.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Ten minutes pass; the wake-up alarm armed by KeepAliveService fires and is handled. */
    private static void wakeUp(AppHarness app) {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE));
        assertTrue("no wake-up alarm armed", waitUntil(app, () -> alarms.peekNextScheduledAlarm() != null, 10_000));
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        try {
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        app.follow(2_500); // KeepAliveService starts and handles the wake-up (it waits 2 s after a request)
    }

    @Test
    public void answeredPingsKeepTheLoginAndUnansweredOnesReconnect() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(1, 1); // Standard, VoIP
            app.login("1001", "1234", "127.0.0.1", false);
            MainActivity main = app.waitFor(MainActivity.class, 20_000);
            assertNotNull("MainActivity after login: " + app.screenNames(), main);
            // Reconnect count 5 in the system settings (the settings tab's fourth row)
            SystemSettingActivity system = SettingsSupport.systemSettings(app, main);
            SettingsSupport.pick(system, (ListPreference) system.findPreference("reconn_count_pref"), "5");
            system.finish();
            app.follow(500);
            int logins = app.server.logins();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // MainActivity.onStart's "foreground" (sent 1 s later) has passed

            // Home: the main screen stops in the background and tells KeepAliveService: a poll, then wake-ups
            app.home();
            assertTrue("first poll", waitUntil(app, () -> app.server.pings() >= 1, 5_000));
            for (int i = 0; i < 4; i++) {
                wakeUp(app);
            }
            assertTrue("pings: " + app.server.pings(), waitUntil(app, () -> app.server.pings() >= 4, 5_000));
            assertEquals("answered pings keep the login", logins, app.server.logins());

            // the server stops answering: three pings go unanswered, the next wake-up counts the
            // connection lost, and the app logs in again
            app.server.setAnswerPings(false);
            int pings = app.server.pings();
            for (int i = 0; i < 4; i++) {
                wakeUp(app);
            }
            app.server.setAnswerPings(true);
            assertTrue("a new login after the lost connection",
                    waitUntil(app, () -> app.server.logins() > logins, 20_000));
            assertEquals("unanswered pings before giving up", pings + 3, app.server.pings());

            // after each login the app asks the PBX's push setting (1/25) and sets its own under the
            // PBX's id (1/29); a POLLING push polls the PBX when it is for me from that PBX
            assertTrue(app.server.pbxRequests().toString(), waitUntil(app, () -> app.server.pbxRequests().contains("1/29"), 5_000));
            int polled = app.server.pings();
            push("POLLING", "9999", "PBX1", "p1");
            push("POLLING", "1001", "OTHER", "p2");
            push("POLLING", "1001", "PBX1", "p3"); // pbx.unique_id of the stand-in's data file
            assertTrue("a POLLING push polls the PBX", waitUntil(app, () -> app.server.pings() > polled, 5_000));
            app.follow(500);
            assertEquals("only the push for me from my PBX polls", polled + 1, app.server.pings());

            // the PBX's administrator resets my password and the connection drops: each relogin is
            // refused, and the relogins stop at the reconnect count
            int loginRequests = Collections.frequency(app.server.pbxRequests(), "1/1");
            app.server.resetPassword("1001", "4321");
            assertTrue("a relogin is scheduled", waitUntil(app, () -> PhoneService.commonMsgHandler.hasMessages(20007), 5_000));
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            app.follow(3_000);
            assertEquals("refused logins", loginRequests + 5, Collections.frequency(app.server.pbxRequests(), "1/1"));
            assertFalse("no retry past the count", PhoneService.commonMsgHandler.hasMessages(20007));

            // a LOGOUT push from my PBX (UcPbxManager): another device has logged on, the account screen shows
            push("LOGOUT", "1001", "PBX1", "p4");
            assertNotNull(app.screenNames().toString(), app.waitFor(AccountActivity.class, 10_000));
            assertEquals(app.app.getString(R.string.logged_from_other_device), ShadowToast.getTextOfLatestToast());
            assertTrue("LOGOUT push still pending", waitUntil(app, () -> PushMsgHandler.getPushMsg("p4") == null, 5_000));
        }
    }

    private static void push(String type, String userId, String serverId, String id) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("d_type", type);
        intent.putExtra("u_id", userId);
        intent.putExtra("s_uniqueid", serverId);
        intent.putExtra("google.message_id", id);
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }
}
