package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PREMIUM sends a line in a one-to-one chat: it goes through SIPService to the UC server, which
 * relays it to the other user; the server's echo confirms the line (its sending mark goes), it
 * is stored, and the room opened again from the IM tab shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Test
    public void sentLineReachesTheOtherUserIsConfirmedStoredAndShownAgain() throws Exception {
        try (AppHarness app = new AppHarness();
             ChatSupport.Peer bob = new ChatSupport.Peer(app, "1002", "5678", false)) {
            MainActivity main = ChatSupport.login(app, 2); // PREMIUM
            IMConversationActivity chat = ChatSupport.startChat(app, main, "Bob");
            type(chat, R.id.im_conversation_input, "lunch at noon?");
            click(chat, R.id.im_conversation_send_button);
            app.idle();
            assertEquals("input cleared", "", ((TextView) chat.findViewById(R.id.im_conversation_input)).getText().toString());

            ChatSupport.Msg got = bob.read(6, 31);
            assertEquals("lunch at noon?", got.string(3470));
            assertEquals(1001, got.number(-30957));
            assertEquals(1002, got.number(-30958));

            ChatSupport.waitForLine(app, chat, "lunch at noon?", true); // confirmed by the server's echo

            chat.finish();
            app.follow(1_500);
            ListView rooms = ChatSupport.rooms(app, main);
            assertEquals("room stored", 1, rooms.getAdapter().getCount());
            rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, rooms.getAdapter().getItemId(0));
            chat = app.waitFor(IMConversationActivity.class, 5_000);
            assertNotNull("room opened again: " + app.screenNames(), chat);
            ChatSupport.waitForLine(app, chat, "lunch at noon?", true); // from the database
        }
    }
}
