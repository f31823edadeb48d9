/*
 * Drives the IM tab's member picker three times in one run: one picked member, a name search, and
 * two picked members. Each run checks the extras that IMConversationActivity receives. The search
 * leg checks that the typed word reaches AddMemberSearchResultActivity and that the server's
 * result row names Carol, then cancels back to the picker. The group leg polls until the send
 * button is enabled and the static pending flag is cleared, which shows the server answered the
 * group session request.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starting chats from the IM tab: the member picker (chips of the picked members, a search that
 * opens AddMemberSearchResultActivity) returns to IMConversationActivity with session key -1 and
 * the member keys; one member opens the one-to-one chat, two ask the server for a group session.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStartTest {

    @Test
    public void pickerStartsAOneToOneChatAndAGroupChat() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = ChatSupport.login(app, 2); // PREMIUM

            // one member: the one-to-one chat with Bob
            IMAddMemberActivity picker = ChatSupport.openPicker(app, main);
            ChatSupport.pick(app, picker, "Bob");
            LinearLayout chips = picker.findViewById(R.id.im_attendant_final_select_layout);
            assertEquals("one chip", 1, chips.getChildCount());
            click(picker, R.id.im_add_ok_button);
            IMConversationActivity chat = app.waitFor(IMConversationActivity.class, 5_000);
            assertNotNull("conversation: " + app.screenNames(), chat);
            // The default 0 differs from the expected -1, so a missing extra fails instead of
            // passing.
            assertEquals(-1L, chat.getIntent().getLongExtra("session_key", 0));
            assertArrayEquals(new int[] {1002}, chat.getIntent().getIntArrayExtra("member_keys"));
            assertTrue("titled with Bob: " + chat.getTitle(), chat.getTitle().toString().startsWith("Bob"));
            // For one-to-one chats the send button is ready at once. The group leg below needs
            // polling for it.
            assertTrue("ready to send", chat.findViewById(R.id.im_conversation_send_button).isEnabled());
            chat.finish();
            // Lets the finished conversation close before the picker is opened again.
            app.follow(1_500);

            // the search opens the result screen with the typed word
            picker = ChatSupport.openPicker(app, main);
            type(picker, R.id.im_search_edit, "Carol");
            click(picker, R.id.im_search_btn);
            AddMemberSearchResultActivity search = app.waitFor(AddMemberSearchResultActivity.class, 5_000);
            assertNotNull("search results: " + app.screenNames(), search);
            assertEquals("Carol", search.getIntent().getStringExtra("search_add_member"));
            ListView found = search.findViewById(R.id.addmember_shared_search_list_lv);
            for (int i = 0; i < 20 && (found.getAdapter() == null || found.getAdapter().getCount() == 0); i++) {
                app.follow(250);
            }
            assertEquals("Carol found on the server", 1, found.getAdapter() == null ? 0 : found.getAdapter().getCount());
            View carol = found.getAdapter().getView(0, null, found);
            assertTrue(((TextView) carol.findViewById(R.id.text_selected_shared_user_name)).getText().toString().startsWith("Carol"));
            click(search, R.id.addmember_check_cancel_button);
            picker = app.waitFor(IMAddMemberActivity.class, 5_000);
            assertNotNull(picker);

            // two members: a group session asked of the server, which the screen then shows
            ChatSupport.pick(app, picker, "Bob");
            ChatSupport.pick(app, picker, "Carol");
            assertEquals("two chips", 2, ((LinearLayout) picker.findViewById(R.id.im_attendant_final_select_layout)).getChildCount());
            click(picker, R.id.im_add_ok_button);
            chat = app.waitFor(IMConversationActivity.class, 5_000);
            assertNotNull("group conversation: " + app.screenNames(), chat);
            // Keys follow the pick order: Bob 1002, then Carol 1003.
            assertArrayEquals(new int[] {1002, 1003}, chat.getIntent().getIntArrayExtra("member_keys"));
            // Polls up to 40 × 250 ms = 10 s, since the button is enabled only after the server's
            // group session reply arrives.
            for (int i = 0; i < 40 && !chat.findViewById(R.id.im_conversation_send_button).isEnabled(); i++) {
                app.follow(250);
            }
            assertTrue("group session created", chat.findViewById(R.id.im_conversation_send_button).isEnabled());
            assertEquals(View.GONE, chat.findViewById(R.id.im_conversation_status).getVisibility());
            // The flag is static, so a request left pending here would carry over to later
            // conversations in the same JVM.
            assertFalse("no group request pending", IMConversationActivity.isCreateNewMultiSession);
        }
    }
}
