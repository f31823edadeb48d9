package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starting a chat from the IM tab with a member picked on the picker's search screen
 * (AddMemberSearchResultActivity): back on the picker the member is chosen (a chip) and OK opens
 * the conversation with that member. A class of its own, as the app runs once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStartSearchTest {

    @Test
    public void memberPickedOnTheSearchScreenStartsTheChat() throws Exception {
        try (AppHarness app = new AppHarness();
             ChatSupport.Peer carol = new ChatSupport.Peer(app, "1003", "abcd", false)) {
            carol.send(new ChatSupport.Msg(3, 6).put(774, 1, 1).put(805, 0, 1)); // online
            carol.read(3, 7);
            MainActivity main = ChatSupport.login(app, 2); // PREMIUM
            IMAddMemberActivity picker = ChatSupport.openPicker(app, main);
            type(picker, R.id.im_search_edit, "Carol");
            click(picker, R.id.im_search_btn);
            AddMemberSearchResultActivity search = app.waitFor(AddMemberSearchResultActivity.class, 5_000);
            assertNotNull("search results: " + app.screenNames(), search);
            ListView found = search.findViewById(R.id.addmember_shared_search_list_lv);
            for (int i = 0; i < 20 && (found.getAdapter() == null || found.getAdapter().getCount() == 0); i++) {
                app.follow(250);
            }
            LogsSupport.tapRow(found, 0);
            click(search, R.id.addmember_check_ok_button);
            picker = app.waitFor(IMAddMemberActivity.class, 5_000);
            assertEquals("one chip", 1, ((LinearLayout) picker.findViewById(R.id.im_attendant_final_select_layout)).getChildCount());
            click(picker, R.id.im_add_ok_button);
            IMConversationActivity chat = app.waitFor(IMConversationActivity.class, 5_000);
            assertNotNull("conversation: " + app.screenNames(), chat);
            assertArrayEquals(new int[] {1003}, chat.getIntent().getIntArrayExtra("member_keys"));
        }
    }
}
