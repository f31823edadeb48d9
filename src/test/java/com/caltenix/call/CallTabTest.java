package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.ContactsActivity;
import com.caltenix.activity.DialerActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.entity.call.CallContactEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import callcontrol.PhoneStatus;

/**
 * The call tab of the main screen: keypad digits fill the number field, the
 * field's smart search lists the presence members whose numbers match, the call-log and contacts
 * buttons open their screens, and the call button places a VoIP call (call mode VoIP) or asks for
 * the call mode on the dialer screen (call mode ask) which then places it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTabTest {
    private CallTestSupport calls;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        calls = new CallTestSupport();
        main = calls.login("1001", "1234");
    }

    @After
    public void stop() {
        calls.close();
    }

    private View tab() {
        return CallFragment.getInstance().getView();
    }

    private void press(String digits) {
        for (char c : digits.toCharArray()) {
            int id = c == '*' ? R.id.scall_keypad_star : c == '#' ? R.id.scall_keypad_pound
                    : main.getResources().getIdentifier("scall_keypad_" + c, "id", main.getPackageName());
            assertTrue("key " + c, tab().findViewById(id).performClick());
        }
        calls.pump(100);
    }

    @Test
    public void keypadSearchButtonsAndCall() throws Exception {
        Context context = calls.app.app;
        AppHarness.click(main, R.id.main_tab_call);
        calls.pumpUntil("call tab", 5000, () -> CallFragment.getInstance().getView() != null
                && tab().findViewById(R.id.scall_keypad_1) != null);

        // Bob in the presence list, as the presence download after login writes him
        SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
        calls.pumpUntil("Bob in the presence list", 10_000, () -> {
            android.database.Cursor bob1002 = db.queryPresenceMembersByLikeNumber("1002", true);
            boolean listed = bob1002 != null && bob1002.getCount() > 0;
            if (bob1002 != null) {
                bob1002.close();
            }
            return listed;
        });

        // keypad digits fill the number field; delete takes the last one back
        press("10023");
        TextView number = tab().findViewById(R.id.tab_scall_num_entry);
        assertEquals("10023", number.getText().toString().replaceAll("[^0-9]", ""));
        assertTrue(tab().findViewById(R.id.scall_keypad_num_delete).performClick());
        calls.pump(100);
        assertEquals("1002", number.getText().toString().replaceAll("[^0-9]", ""));

        // smart search: presence members whose number holds the digits (Bob, extension 1002)
        ListView list = tab().findViewById(R.id.tab_scall_listview);
        calls.pumpUntil("search result", 5000, () -> {
            ListAdapter adapter = list.getAdapter();
            if (adapter == null) {
                return false;
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof CallContactEntry && String.valueOf(((CallContactEntry) item).getDigitNumber()).contains("1002")) {
                    return true;
                }
            }
            return false;
        });

        // call button, call mode VoIP: the call goes out, the call screen shows it
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678")) {
            assertTrue(tab().findViewById(R.id.scall_keypad_call).performClick());
            calls.pumpUntil("call screen", 5000, () -> calls.screen(CallStatusActivity.class) != null);
            bob.expect("INCOMING");
            AppHarness.click(calls.screen(CallStatusActivity.class), R.id.callstatus_call_btn1_0);
            bob.expect("RELEASED");
            calls.pumpUntil("idle", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 0
                    && calls.screen(CallStatusActivity.class) == null);

            // call mode ask: the dialer screen asks, VoIP is picked, the call goes out
            calls.settings("ucs_call_mode_pref", "4");
            calls.dial("1002");
            calls.pumpUntil("dialer", 5000, () -> calls.screen(DialerActivity.class) != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("call mode question", ask);
            ask.getListView().performItemClick(null, 0, 0);
            calls.pumpUntil("call screen", 5000, () -> calls.screen(CallStatusActivity.class) != null);
            bob.expect("INCOMING");
            bob.signalling.release();
            calls.pumpUntil("idle", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 0
                    && calls.screen(CallStatusActivity.class) == null);
        }

        // call-log and contacts buttons
        assertTrue(tab().findViewById(R.id.scall_keypad_show_call_logs).performClick());
        calls.pumpUntil("call logs", 5000, () -> calls.screen(LogsListActivity.class) != null);
        calls.screen(LogsListActivity.class).finish();
        calls.pump(200);
        assertTrue(tab().findViewById(R.id.scall_keypad_show_contacts).performClick());
        calls.pumpUntil("contacts", 5000, () -> calls.screen(ContactsActivity.class) != null);
    }
}
