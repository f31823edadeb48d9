package com.caltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.platform.TaskManager;
import com.caltenix.push.PushMsgHandler;
import com.caltenix.service.SIPService;
import com.caltenix.service.fcm.MessagingService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The UC server's pushes (IM, ADM_MSG, LOGOUT) reach a logged-in PREMIUM app through
 * FCM and PushMsgHandler to SIPService (40041), which acts on them and reports them done; the
 * PBX's (POLLING) go to PhoneService. The servers' ids come from their push settings (1/26).
 */
@RunWith(RobolectricTestRunner.class)
public class PushSipTest {

    private static boolean waitUntil(AppHarness app, BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            app.idle();
            AppHarness.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static void push(String type, String id) {
        push(type, id, "UCS1"); // ucs.unique_id of the stand-in's data file
    }

    private static void push(String type, String id, String serverId) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("d_type", type);
        intent.putExtra("u_id", "1001");
        intent.putExtra("s_uniqueid", serverId);
        intent.putExtra("google.message_id", id);
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void imAdminAndLogoutPushesAreHandledAndReported() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(2, 1); // Premium, VoIP
            app.login("1001", "1234", "127.0.0.1", false);
            assertNotNull("MainActivity after login: " + app.screenNames(), app.waitFor(MainActivity.class, 20_000));
            // after the login the app asks the server's push setting (1/25) and sets its own under the server's id (1/29)
            assertTrue(app.server.ucsRequests().toString(), waitUntil(app, () -> app.server.ucsRequests().contains("1/29"), 5_000));
            // the phone's PBX connection asks the PBX's push setting too: a POLLING push from the PBX polls it
            assertTrue("PBX id", waitUntil(app, () -> "PBX1".equals(account2.VersionConfig.getInstance(app.app).getPbxUniqueId()), 5_000));
            int polls = count(app.server.pbxRequests(), "1/19");
            push("POLLING", "m0", "PBX1");
            assertTrue(app.server.pbxRequests().toString(), waitUntil(app, () -> count(app.server.pbxRequests(), "1/19") > polls, 5_000));

            // IM: my chat sessions are asked for again (6/27); the push is reported done
            int sessionRequests = count(app.server.ucsRequests(), "6/27");
            push("IM", "m1");
            assertTrue(app.server.ucsRequests().toString(),
                    waitUntil(app, () -> count(app.server.ucsRequests(), "6/27") > sessionRequests, 5_000));
            assertTrue("IM push still pending", waitUntil(app, () -> PushMsgHandler.getPushMsg("m1") == null, 5_000));

            // ADM_MSG: the admin message is fetched (2/15)
            push("ADM_MSG", "m2");
            assertTrue(app.server.ucsRequests().toString(),
                    waitUntil(app, () -> app.server.ucsRequests().contains("2/15"), 5_000));
            assertTrue("ADM push still pending", waitUntil(app, () -> PushMsgHandler.getPushMsg("m2") == null, 5_000));

            // a refreshed token is kept and sent to the server (1/27), though the installation id lookup fails here
            int tokenUpdates = count(app.server.ucsRequests(), "1/27");
            Robolectric.buildService(MessagingService.class).create().get().onNewToken("token-2");
            assertTrue(app.server.ucsRequests().toString(),
                    waitUntil(app, () -> count(app.server.ucsRequests(), "1/27") > tokenUpdates, 5_000));
            assertEquals("token-2", com.caltenix.push.PushManager.getInstance(app.app).getMyToken(app.app));

            // LOGOUT: logged on from another device; the app leaves the server and shows the account screen
            push("LOGOUT", "m3");
            assertNotNull("account screen: " + app.screenNames(), app.waitFor(AccountActivity.class, 10_000));
            assertEquals(app.app.getString(R.string.logged_from_other_device), ShadowToast.getTextOfLatestToast());
            assertEquals(ConnectionState.INIT, SIPService.getLogonState());
            assertFalse(TaskManager.isUiLogin(app.app));
            assertTrue("LOGOUT push still pending", waitUntil(app, () -> PushMsgHandler.getPushMsg("m3") == null, 5_000));
        }
    }

    private static int count(java.util.List<String> list, String item) {
        int n = 0;
        for (String s : list) {
            if (s.equals(item)) {
                n++;
            }
        }
        return n;
    }
}
