/*
 * Drives a PREMIUM login with a second user, Bob, connected as a peer, and starts a one-to-one
 * chat with him. The member list must show only Bob. Inviting Carol through the add-member picker
 * must make Bob receive a group-session message with three members, and the conversation's title
 * and member list must change to match. The shownMembers helper opens the list, reads each row's
 * name and returns to the conversation, so it can be called repeatedly.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The members of a chat: IMShowMemberActivity lists them; inviting a member from the
 * conversation's menu turns the one-to-one chat into a group session on the server, which the
 * conversation then shows (and lists).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMembersTest {

    /**
     * Menu item ids passed to clickMenuItem. The conversation's options menu must use these same
     * ids, or the clicks open nothing.
     */
    private static final int MENU_ADD_MEMBER = 1;
    private static final int MENU_SHOW_MEMBER = 2;

    @Test
    public void membersAreListedAndInvitingTurnsTheOneToOneChatIntoAGroup() throws Exception {
        // Resources close in reverse order, so Bob's peer is closed before the harness.
        try (AppHarness app = new AppHarness().saveScreens(new File("target/screens/ChatMembersTest"));
             ChatSupport.Peer bob = new ChatSupport.Peer(app, "1002", "5678", false)) {
            MainActivity main = ChatSupport.login(app, 2); // PREMIUM
            IMConversationActivity chat = ChatSupport.startChat(app, main, "Bob");
            type(chat, R.id.im_conversation_input, "hi");
            click(chat, R.id.im_conversation_send_button);
            app.follow(1_000);
            // Bob's side reads the 6/31 message that follows the sent "hi", so the chat exists on
            // the server before its members are listed.
            bob.read(6, 31);
            app.follow(1_000);
            assertEquals(List.of("Bob"), shownMembers(app, chat));

            // invite Carol: a new group session of Bob, Carol and me
            shadowOf(chat).clickMenuItem(MENU_ADD_MEMBER);
            IMAddMemberActivity picker = app.waitFor(IMAddMemberActivity.class, 5_000);
            assertNotNull("member picker: " + app.screenNames(), picker);
            ChatSupport.pick(app, picker, "Carol");
            click(picker, R.id.im_add_ok_button);
            app.follow(1_000);
            ChatSupport.Msg group = bob.read(6, 28);
            // The 6/28 message Bob receives must carry 1 under 830, 3 under 16512 (Bob, Carol and
            // me), and 1001 (the logged-in user) under -30960.
            assertEquals("group session", 1, group.number(830));
            assertEquals(3, group.number(16512));
            assertEquals(1001, group.number(-30960));
            // Polls for at most 20 × 250 ms = 5 s until the title holds a comma, that is, more
            // than one name.
            for (int i = 0; i < 20 && !chat.getTitle().toString().contains(","); i++) {
                app.follow(250);
            }
            assertTrue("conversation shows the group: " + chat.getTitle(), chat.getTitle().toString().contains(","));
            assertEquals(List.of("Bob", "Carol"), shownMembers(app, chat));
        }
    }

    /** Opens the member list from the conversation's menu; the first names it shows, sorted. */
    private static List<String> shownMembers(AppHarness app, IMConversationActivity chat) {
        shadowOf(chat).clickMenuItem(MENU_SHOW_MEMBER);
        IMShowMemberActivity members = app.waitFor(IMShowMemberActivity.class, 5_000);
        assertNotNull("member list: " + app.screenNames(), members);
        ListView list = members.getListView();
        List<String> names = new ArrayList<>();
        // A null adapter gives an empty list instead of failing. A null convertView makes getView
        // build a fresh row for each index.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.im_show_member_name);
            // Only the first word is kept, so a row reading "Bob Lee" becomes "Bob".
            names.add(name.getText().toString().split(" ")[0]);
        }
        // Natural ordering makes the comparison independent of the order the server returns
        // members in.
        names.sort(null);
        members.finish();
        // Waiting for the conversation to be live again ensures the next menu click reaches it
        // rather than the closing list.
        assertNotNull(app.waitFor(IMConversationActivity.class, 5_000));
        return names;
    }
}
