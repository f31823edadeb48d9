package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.im.ChatDataEditor;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CryptoUtils;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * STANDARD chat over the PBX: the app (logged in from the launcher as 1001) and another PBX
 * client (1002) talk through the stand-in's 6/29 -> 6/31 relay, with the app's own encryption.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardChatTest {

    @Test
    public void chatGoesBothWaysThroughThePbx() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.server.setVerbose(false);
            account2.VersionConfig.getInstance(app.app).setClientType(1); // STANDARD
            app.launch();
            AccountActivity account = app.waitFor(AccountActivity.class, 10_000);
            assertNotNull(app.screenNames().toString(), account);
            AppHarness.type(account, R.id.account_id_edit, "1001");
            AppHarness.type(account, R.id.account_pwd_edit, "1234");
            AppHarness.type(account, R.id.account_server_edit, "127.0.0.1");
            AppHarness.click(account, R.id.account_login_button);
            assertNotNull("logged in: " + app.screenNames(), app.waitFor(MainActivity.class, 20_000));
            ChatSessionManager.getInstance(app.app);
            Charset charset = Charset.forName(CharsetUtil.getCharsetName(app.app, true));

            try (FeatureSelfTest.Pbx bob = new FeatureSelfTest.Pbx(app.server, "1002", "5678")) {
                // the app to bob
                Message send = Message.obtain();
                send.what = UcPbxManager.COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION;
                Bundle data = new Bundle();
                data.putLong("action_key", -1);
                data.putByte("action_type", (byte) 0);
                data.putInt("target_key", 1002);
                data.putString("text", "hello bob");
                data.putString("unique_id", "std-1");
                send.setData(data);
                UcPbxManager.commonHandler.sendMessage(send);
                for (int i = 0; i < 10; i++) {
                    app.idle();
                    AppHarness.sleep(50);
                }
                PbxFrame got = bob.read(6, 31);
                assertEquals(1001, got.fields.integer(-30957));
                assertEquals("std-1", got.fields.string(3484));
                assertEquals("hello bob", ChatDataEditor.getDataFormatXmlToChat(
                        CryptoUtils.decryptMessage(app.app, got.fields.string(3470), true)));

                // bob to the app: stored by the chat manager as an unread action
                PbxFrame chat = new PbxFrame(6, 29);
                chat.fields.putLong(-30959, -1).putByte(831, 0).putInt(-30958, 1001)
                        .putString(3470, CryptoUtils.encryptMessage(ChatDataEditor.writeChatToXmlDataFormat("hi alice"), true, charset))
                        .putShort(1160, 1).putShort(1161, 1).putString(3484, "bob-1");
                bob.send(chat);
                long end = System.currentTimeMillis() + 10_000;
                int unread = 0;
                while (unread == 0 && System.currentTimeMillis() < end) {
                    app.idle();
                    AppHarness.sleep(50);
                    Cursor cursor = SqliteDbAdapter.getInstance(app.app).queryUncheckedChatActions(1001);
                    unread = cursor == null ? 0 : cursor.getCount();
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                assertEquals("bob's chat stored as unread", 1, unread);
            }
        }
    }
}
