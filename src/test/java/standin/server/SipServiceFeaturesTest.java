package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.service.SIPService;
import com.caltenix.uc.log.LogRecord;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The UC server side of the app (SIPService) against the stand-in server: login, leave a note,
 * a chat action relayed to another logged-in client, a recent-log upload.
 */
@RunWith(RobolectricTestRunner.class)
public class SipServiceFeaturesTest {

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void post(Message message) {
        SIPService.commonHandler.sendMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts SIPService as a PREMIUM client and logs in to the stand-in as 1001 (the service's
     * state is static: each test destroys its service at the end).
     */
    private static org.robolectric.android.controller.ServiceController<SIPService> loginAsAlice(StandInServer server)
            throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SIPService.PREF_UCS_PORT, String.valueOf(server.ucsPort()))
                .putString("client_type_pref", "2") // VersionConfig.ClientType.PREMIUM
                .commit();
        org.robolectric.android.controller.ServiceController<SIPService> service = Robolectric.buildService(SIPService.class).create();

        Intent login = new Intent();
        login.putExtra("server_domain", "127.0.0.1");
        login.putExtra("user_id", "1001");
        login.putExtra("password", "1234");
        Message request = Message.obtain();
        request.what = 40002;
        request.obj = login;
        post(request);
        waitFor(() -> SIPService.getLogonState() == ConnectionState.CONNECTED && !server.ucsClientsOf(1001).isEmpty(),
                "UC server login");
        return service;
    }

    @Test
    public void incomingChatActionReachesTheChatManager() throws Exception {
        try (StandInServer server = StandInServer.start(Paths.get("stubs/server/users.properties"), "127.0.0.1", 0, 0)) {
            org.robolectric.android.controller.ServiceController<SIPService> service = loginAsAlice(server);
            Context context = RuntimeEnvironment.getApplication();
            com.caltenix.im.ChatSessionManager.getInstance(context);
            try (FeatureSelfTest.Ucs bob = new FeatureSelfTest.Ucs(server, "1002", "5678")) {
                UcsMessage talk = new UcsMessage(6, 29);
                talk.fields.putByte(831, 0).putInt(-30958, 1001).putString(3470, "hi alice").putString(3484, "b-1");
                bob.send(talk);
                waitFor(() -> {
                    android.database.Cursor unread = com.caltenix.db.SqliteDbAdapter.getInstance(context).queryUncheckedChatActions(1001);
                    int count = unread == null ? 0 : unread.getCount();
                    if (unread != null) {
                        unread.close();
                    }
                    return count > 0;
                }, "received chat action stored by the chat manager");
            }
            service.destroy();
        }
    }

    @Test
    public void loginThenNoteChatAndLogReachTheServer() throws Exception {
        try (StandInServer server = StandInServer.start(Paths.get("stubs/server/users.properties"), "127.0.0.1", 0, 0)) {
            org.robolectric.android.controller.ServiceController<SIPService> service = loginAsAlice(server);

            // a note to a user who is not logged in waits in the server's box
            Message note = Message.obtain();
            note.what = 40023;
            note.arg1 = 1003;
            note.obj = "Please call back";
            post(note);
            waitFor(() -> server.features().notesOf(1003).size() == 1, "note stored");
            assertEquals("Please call back", server.features().notesOf(1003).get(0).text);

            // a chat action to a logged-in client
            try (FeatureSelfTest.Ucs bob = new FeatureSelfTest.Ucs(server, "1002", "5678")) {
                Message chat = Message.obtain();
                chat.what = 40033;
                Bundle data = new Bundle();
                data.putLong("action_key", -1);
                data.putLong("session_key", -1);
                data.putByte("action_type", (byte) 0);
                data.putInt("target_key", 1002);
                data.putString("text", "hello from the app");
                data.putString("unique_id", "app-1");
                chat.setData(data);
                post(chat);
                UcsMessage got = bob.read(6, 31);
                assertEquals("hello from the app", got.fields.string(3470));
                assertEquals(1001, got.fields.integer(-30957));
                assertEquals("app-1", got.fields.string(3484));
            }

            // a presence group, my picture, my info
            Message group = Message.obtain();
            group.what = 40012;
            group.arg1 = 0;
            group.arg2 = -1;
            group.obj = "Project";
            post(group);
            Directory.User alice = server.directory().findUser("1001");
            waitFor(() -> server.features().groupsOf(alice).containsValue("Project"), "group added");

            Message picture = Message.obtain();
            picture.what = 40021;
            Bundle pictureData = new Bundle();
            pictureData.putByteArray("data", new byte[] { 1, 2, 3, 4 });
            picture.setData(pictureData);
            post(picture);
            waitFor(() -> alice.picture != null && alice.picture.length == 4, "picture stored");

            Message info = Message.obtain();
            info.what = 40026;
            java.util.HashMap<Short, String> changes = new java.util.HashMap<Short, String>();
            changes.put((short) 3366, "010-9999-0000");
            info.obj = changes;
            post(info);
            waitFor(() -> "010-9999-0000".equals(alice.cellPhone), "my info changed");

            // a recent-log upload
            Message log = Message.obtain();
            log.what = 30007;
            Bundle logData = new Bundle();
            logData.putParcelable("logs", new LogRecord(1, 1002, "2026-12-16", "10:00:00", "1002", ""));
            log.setData(logData);
            post(log);
            waitFor(() -> server.features().logsOf(1001).size() == 1, "log uploaded");
            assertTrue(server.features().logsOf(1001).get(0).contains("peer=1002"));
            assertTrue("the HTTPS mobile-call service runs under the test host too", server.mexPort() > 0);
            service.destroy();
        }
    }
}
