package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertEquals;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.im.ChatDataEditor;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CryptoUtils;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * STANDARD chats over the PBX (UcPbxManager, 6/29 and 6/31): a sent line reaches the other user
 * in the clients' encrypted form and the PBX's echo confirms it; the other user's reply is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStandardTest {

    @Test
    public void standardSendsAndReceivesThroughThePbx() throws Exception {
        try (AppHarness app = new AppHarness();
             ChatSupport.Peer bob = new ChatSupport.Peer(app, "1002", "5678", true)) {
            MainActivity main = ChatSupport.login(app, 1); // STANDARD
            IMConversationActivity chat = ChatSupport.startChat(app, main, "Bob");
            type(chat, R.id.im_conversation_input, "see you at 3");
            click(chat, R.id.im_conversation_send_button);
            // Gives the send time to reach the PBX before Bob's blocking read starts.
            app.follow(1_000);

            ChatSupport.Msg got = bob.read(6, 31);
            assertEquals(1001, got.number(-30957));
            assertEquals(1002, got.number(-30958));
            // Field 3470 carries the encrypted body. It is decrypted, then the XML wrapper is
            // stripped to recover the typed text.
            String xml = CryptoUtils.decryptMessage(app.app, got.string(3470), true);
            assertEquals("see you at 3", ChatDataEditor.getDataFormatXmlToChat(xml));
            ChatSupport.waitForLine(app, chat, "see you at 3", true); // confirmed by the PBX's echo

            String reply = CryptoUtils.encryptMessage(ChatDataEditor.writeChatToXmlDataFormat("fine"), true,
                    Charset.forName(CharsetUtil.getCharsetName(app.app, true)));
            // The reply is addressed to Alice's key 1001 in four bytes. Field 3484 carries Bob's
            // own id for the line.
            bob.send(new ChatSupport.Msg(6, 29).put(-30959, -1, 8).put(831, 0, 1).put(-30958, 1001, 4)
                    .put(3470, reply).put(1160, 1, 2).put(1161, 1, 2).put(3484, "bob-1"));
            // A received line has no sending mark to clear, so confirmation is not waited for.
            ChatSupport.waitForLine(app, chat, "fine", false);
        }
    }
}
