package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IM rooms tab: the sessions the server keeps for the user (fetched at login, stored) are
 * listed with their new mark and member count; a long press leaves a group room and deletes a
 * one-to-one room; the floating button opens the member picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomListTest {

    @Test
    public void roomsFromTheServerAreListedUnreadAndLongPressLeavesThemAndTheButtonOpensThePicker() throws Exception {
        try (AppHarness app = new AppHarness();
             ChatSupport.Peer bob = new ChatSupport.Peer(app, "1002", "5678", false)) {
            // while the app is not logged in, Bob writes to Alice alone and in a group
            bob.talkTo(1001, "hello alice");
            bob.send(new ChatSupport.Msg(6, 26).put(3472, "{1001,1003,1002}"));
            long group = bob.read(6, 28).number(-30961);
            bob.send(new ChatSupport.Msg(6, 29).put(-30961, group, 8).put(831, 0, 1).put(3470, "hello all").put(3484, "g-1"));
            bob.read(6, 31);

            MainActivity main = ChatSupport.login(app, 2); // PREMIUM
            click(main, R.id.main_tab_im);
            ListView list = ChatSupport.rooms(app, main);
            assertEquals("rooms listed", 2, list.getAdapter().getCount());
            int multi = -1;
            for (int i = 0; i < 2; i++) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals("new mark of row " + i, View.VISIBLE, row.findViewById(R.id.im_list_new_icon).getVisibility());
                TextView count = row.findViewById(R.id.im_list_member_number);
                if (count.getVisibility() == View.VISIBLE) {
                    assertEquals("3", count.getText().toString());
                    multi = i;
                } else {
                    assertEquals("Bob", ((TextView) row.findViewById(R.id.im_list_name)).getText().toString().split(" ")[0]);
                }
            }
            assertTrue("a group room", multi >= 0);

            // long press on the group room: leave it (the server drops Alice from its members)
            longPressAndConfirm(app, list, multi);
            ChatSupport.Msg leave = bob.read(6, 31);
            assertEquals("LEAVE action relayed", 2, leave.number(831));
            assertEquals(1001, leave.number(-30957));
            list = ChatSupport.rooms(app, main);
            assertEquals("group room gone", 1, list.getAdapter().getCount());
            assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.im_list_member_number).getVisibility());
            // long press on the one-to-one room: deleted
            longPressAndConfirm(app, list, 0);
            assertEquals("one-to-one room gone", 0, ChatSupport.rooms(app, main).getAdapter().getCount());

            ChatSupport.openPicker(app, main); // the floating button
        }
    }

    private static void longPressAndConfirm(AppHarness app, ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = latestDialog();
        assertTrue("close dialog", dialog != null && dialog.isShowing());
        assertEquals(app.app.getString(R.string.confirm_to_close_all), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow(2_000);
    }
}
