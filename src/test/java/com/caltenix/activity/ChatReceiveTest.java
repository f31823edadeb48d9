package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PREMIUM receives lines from another user logged in to the stand-in: a line written before
 * login is fetched as a missed action when the room opens; a line in the open conversation is
 * shown at once; a line written while the connection was down is fetched after the reconnect;
 * a line while the conversation is closed marks the room and the IM tab as unread; the room
 * shows the line's local time, on summer time too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    @Test
    public void missedOpenReconnectAndClosedConversationLinesAreShownOrCountedUnread() throws Exception {
        try (AppHarness app = new AppHarness();
             ChatSupport.Peer bob = new ChatSupport.Peer(app, "1002", "5678", false)) {
            bob.talkTo(1001, "are you there?"); // Alice is not logged in yet

            MainActivity main = ChatSupport.login(app, 2); // PREMIUM
            click(main, R.id.main_tab_im);
            ListView rooms = ChatSupport.rooms(app, main);
            assertEquals(1, rooms.getAdapter().getCount());
            assertUnread(main, rooms, true);

            // opening the room asks the server for the missed line
            rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, rooms.getAdapter().getItemId(0));
            IMConversationActivity chat = app.waitFor(IMConversationActivity.class, 5_000);
            assertNotNull("room opened: " + app.screenNames(), chat);
            ChatSupport.waitForLine(app, chat, "are you there?", false);

            // a line in the open conversation
            bob.talkTo(1001, "lunch?");
            ChatSupport.waitForLine(app, chat, "lunch?", false);

            // the UC server drops my connection: the line written meanwhile is not delivered; the
            // app logs in again by itself (after RELOGIN_DELAY_MS) and requests it as a missed action
            app.server.dropUcs("1001");
            bob.talkTo(1001, "still there?");
            app.follow(1_000);
            assertNull("not delivered while away", ChatSupport.talkRow(chat, "still there?"));
            ChatSupport.waitForLine(app, chat, "still there?", false);

            // a line while the conversation is closed: the room and the tab are marked unread
            chat.finish();
            app.follow(1_500);
            assertUnread(main, ChatSupport.rooms(app, main), false);
            bob.talkTo(1001, "hello?");
            app.follow(2_000);
            rooms = ChatSupport.rooms(app, main);
            assertEquals(1, rooms.getAdapter().getCount());
            assertUnread(main, rooms, true);

            // a line's time is shown in local summer time, also where AM/PM has a space ("da tarde")
            TimeZone zone = TimeZone.getTimeZone("Europe/Lisbon"); // summer time March to October,
            if (!zone.inDaylightTime(new Date())) { // Sydney's October to April
                zone = TimeZone.getTimeZone("Australia/Sydney");
            }
            TimeZone.setDefault(zone);
            Locale.setDefault(new Locale("pt", "PT"));
            SimpleDateFormat clock = new SimpleDateFormat("hh:mm");
            String before = clock.format(new Date());
            bob.talkTo(1001, "at one?");
            app.follow(2_000);
            String after = clock.format(new Date());
            rooms = ChatSupport.rooms(app, main);
            View row = rooms.getAdapter().getView(0, null, rooms);
            String time = ((TextView) row.findViewById(R.id.im_list_data_time)).getText().toString();
            assertTrue(time + " at " + before, time.endsWith(" " + before) || time.endsWith(" " + after));
        }
    }

    private static void assertUnread(MainActivity main, ListView rooms, boolean unread) {
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("room's new mark", unread ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.im_list_new_icon).getVisibility());
        ImageView tab = main.findViewById(R.id.main_tab_im);
        assertEquals("IM tab mark", unread ? R.drawable.list_icon_message4 : R.drawable.ic_list_im,
                shadowOf(tab.getDrawable()).getCreatedFromResId());
    }
}
