/*
 * Runs one missed-call log entry through its list menu and its detail screen inside a
 * Robolectric-hosted app. After login the test waits for call registration, then opens a call peer
 * and a chat peer on the same number: the call peer shows the call-back ringing, and the chat peer
 * gives the chat entry someone to open. bobsRow finds the row by scanning the text of each
 * rendered row, and pick uses it to open the long-click menu and choose an item by label prefix.
 * LogsSmsTest calls pick as well. After each step the test waits for LogsListActivity again and
 * reads rows only from the list returned then.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.call.CallTestSupport;
import com.caltenix.service.PhoneService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bob calls and hangs up: the missed call is logged; in the Call tab's
 * log list his entry's menu calls him back (logged too) and opens a chat with him; an entry's
 * detail screen copies the number and deletes the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsDetailTest {

    /** The list's row showing Bob. */
    private static int bobsRow(LogsListActivity list) {
        // Each row is rendered with a fresh getView instead of being read from visible children,
        // so rows off screen are matched too; the first row whose text contains "Bob" wins.
        ListView rows = list.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (LogsSupport.textOf(rows.getAdapter().getView(i, null, rows)).contains("Bob")) {
                return i;
            }
        }
        // -1 means no row matched, which pick checks before clicking.
        return -1;
    }

    /** Long-clicks Bob's row and picks the menu entry starting with this label. */
    static void pick(AppHarness app, LogsListActivity list, String label) {
        ListView rows = list.getListView();
        int row = bobsRow(list);
        // The message is the list's row texts, so a missing entry shows what the list held
        // instead.
        assertTrue(LogsSupport.rowsText(list), row >= 0);
        // Calls the list's long-click listener directly with a freshly rendered row view; this
        // opens the entry menu dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        // The menu is taken as the latest dialog, so nothing else may open a dialog between the
        // long-click and this line.
        AlertDialog menu = latestDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(menu).getItems());
        for (int i = 0; i < items.size(); i++) {
            // Matching by prefix lets an item with more text after the label still match.
            if (items.get(i).toString().startsWith(label)) {
                shadowOf(menu).clickOnItem(i);
                // Lets the app run after the click so the chosen action has started before the
                // caller checks it.
                app.follow(1_500);
                return;
            }
        }
        // No item started with the label; the message lists every item the menu offered.
        throw new AssertionError(label + " not in " + items);
    }

    @Test
    public void missedCallEntryCallsBackChatsCopiesAndIsDeleted() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = ChatSupport.login(app, 1);
            // The call-back needs the call registration, so the test waits for it before any peer
            // dials.
            LogsSupport.waitUntil(app, "registered on the call switch", PhoneService::isCallRegistered);
            // try-with-resources closes both peers before the harness closes.
            try (CallTestSupport.Peer bob = new CallTestSupport.Peer(app, "1002", "5678", app::idle);
                    ChatSupport.Peer bobOnline = new ChatSupport.Peer(app, "1002", "5678", true)) {
                LogsSupport.missedCall(app, bob);

                LogsListActivity list = LogsSupport.callLogs(app, main);

                // call back
                pick(app, list, app.app.getString(R.string.make_a_call_desktop1));
                // The call-back reaches Bob as an incoming call, which shows the menu dialed his
                // number.
                bob.expect("INCOMING");
                assertNotNull("call screen: " + app.screenNames(), app.top(CallStatusActivity.class));
                // Bob ends the call from his side, and the test waits for RELEASED before closing
                // screens.
                bob.signalling.release();
                bob.expect("RELEASED");
                app.follow(1_500);
                // the call's states came as single-top intents, which this host opened as new
                // call screens; the ended call leaves them behind: they close as the one would
                for (android.app.Activity screen : app.opened) {
                    if (screen instanceof CallStatusActivity) {
                        screen.finish();
                    }
                }
                // This wait is longer than the others because the list comes back only after every
                // call screen above has finished.
                list = app.waitFor(LogsListActivity.class, 10_000);
                assertNotNull("back on the list: " + app.screenNames(), list);

                // chat
                pick(app, list, app.app.getString(R.string.im));
                IMConversationActivity chat = app.waitFor(IMConversationActivity.class, 5_000);
                assertNotNull("chat: " + app.screenNames(), chat);
                // Finishing the chat returns to the list, which is fetched again for the detail
                // step.
                chat.finish();
                list = app.waitFor(LogsListActivity.class, 5_000);

                // detail: copy the number, then delete the entry
                ListView rows = list.getListView();
                int row = bobsRow(list);
                // The count is kept so the last assertion can expect exactly one row fewer.
                int before = rows.getAdapter().getCount();
                LogsSupport.tapRow(rows, row);
                DetailLogActivity detail = app.waitFor(DetailLogActivity.class, 5_000);
                assertNotNull("detail: " + app.screenNames(), detail);
                // Long-clicking the number's view opens a dialog whose first item puts the number
                // on the clipboard.
                detail.findViewById(R.id.logDetailTextView4).performLongClick();
                shadowOf(latestDialog()).clickOnItem(0);
                ClipboardManager clipboard = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
                // String.valueOf turns a null clip into "null", so the assertion fails with a
                // message instead of throwing.
                assertTrue(String.valueOf(clipboard.getText()), String.valueOf(clipboard.getText()).contains("1002"));

                // The delete button asks for confirmation first; the positive button of that
                // dialog deletes the entry.
                AppHarness.click(detail, R.id.logButton2);
                latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                list = app.waitFor(LogsListActivity.class, 5_000);
                // idle lets the list reload so the adapter count reflects the deletion.
                app.idle();
                assertEquals(before - 1, list.getListView().getAdapter().getCount());
            }
        }
    }
}
