/*
 * Connects a call from 1001 to peer 1002 and opens the transfer destination screen through the
 * call screen's transfer button and the second entry of the type dialog. It then types "Carol"
 * into the search field and fires the search action. The test waits for the advanced search result
 * screen, then for its shared-member list to hold at least one row. Every wait is a pumpUntil with
 * its own label and time limit.
 */
package com.caltenix.call;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import com.caltenix.activity.TransferDestinationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callcontrol.PhoneStatus;

/**
 * On the transfer destination screen a name typed into the search field
 * opens the advanced search result screen, which lists the matching shared members the PBX's
 * directory returns (Carol for "Carol").
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSearchTest {
    private CallTestSupport calls;

    @Before
    public void start() throws Exception {
        calls = new CallTestSupport();
        calls.login("1001", "1234");
    }

    @After
    public void stop() {
        calls.close();
    }

    @Test
    public void advancedSearchListsTheMatchingMember() throws Exception {
        Context context = calls.app.app;
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678")) {
            calls.dial("1002");
            bob.expect("INCOMING");
            bob.signalling.answer();
            // Both conditions are needed: the screen is fetched and clicked right after this wait,
            // and the transfer is started only once the call is connected.
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3
                    && calls.screen(CallStatusActivity.class) != null);
            calls.pump(300);
            com.caltenix.AppHarness.click(calls.screen(CallStatusActivity.class), R.id.callstatus_call_btn2_1);
            android.app.AlertDialog type = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // Position 1 is the second entry of the type dialog; TransferTest uses position 0 to
            // key a number in.
            type.getListView().performItemClick(null, 1, 1);
            calls.pumpUntil("transfer destination", 5000, () -> calls.screen(TransferDestinationActivity.class) != null);
            TransferDestinationActivity destination = calls.screen(TransferDestinationActivity.class);

            AutoCompleteTextView search = destination.findViewById(R.id.transfer_destination_autotext_search);
            search.setText("Carol");
            // With the text already set, this runs the field's editor-action handling as pressing
            // the keyboard's search key would.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            calls.pumpUntil("search results", 5000, () -> calls.screen(TransferAdvancedSearchResultActivity.class) != null);
            TransferAdvancedSearchResultActivity results = calls.screen(TransferAdvancedSearchResultActivity.class);
            ListView shared = results.findViewById(R.id.transfer_shared_search_result_list_lv);
            // The list is filled after its screen opens, hence a separate, longer 15-second wait.
            // The adapter may still be null when polling starts, so it is checked before its
            // count.
            calls.pumpUntil("Carol listed", 15_000, () -> {
                ListAdapter adapter = shared.getAdapter();
                return adapter != null && adapter.getCount() > 0;
            });
            assertNotNull(shared.getAdapter());
            assertTrue(shared.getAdapter().getCount() >= 1);
        }
    }
}
