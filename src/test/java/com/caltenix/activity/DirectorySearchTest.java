/*
 * Logs in as a PREMIUM client with phone contacts ticked as a search source, then tests the
 * presence tab's search. A blank word stays on the main screen. "Bob" fills both the shared-member
 * list from the UC server and the phone-contact list. The shared result opens the presence feature
 * screen and the phone result opens the contact's own screen.
 */
package com.caltenix.activity;

import static com.caltenix.activity.DirectorySupport.names;
import static com.caltenix.activity.DirectorySupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advanced search of a PREMIUM client, from the presence tab. */
@RunWith(RobolectricTestRunner.class)
public class DirectorySearchTest {

    @Test
    public void premiumSearchListsSharedMembersFromTheUcServerAndPhoneContactsAndOpensThem() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = DirectorySupport.login(app, DirectorySupport.PREMIUM);
            // Only the contacts source is ticked here; the contacts result below is checked on
            // that basis.
            DirectorySupport.systemSettings(app, main, "is_search_contacts");
            DirectorySupport.presenceTab(app, main);

            // A blank word starts no search.
            ((EditText) main.findViewById(R.id.presence_search_edit)).setText("  ");
            AppHarness.click(main, R.id.presence_search_btn);
            // follow returns the top screen, so getting main back means no result screen opened.
            assertSame(main, app.follow(1_000));

            AdvancedSearchResultActivity result = DirectorySupport.search(app, main, "Bob");
            ListView shared = result.findViewById(R.id.advsearch_shared_search_result_list_lv);
            ListView contacts = result.findViewById(R.id.advsearch_contact_search_result_list_lv);
            waitUntil(app, "shared result", () -> shared.getAdapter() != null && shared.getAdapter().getCount() > 0);
            // For contacts the wait is only for an adapter; the names check below verifies what it
            // holds.
            waitUntil(app, "contacts result", () -> contacts.getAdapter() != null);
            assertEquals(List.of("Bob Lee"), names(shared, "first_name"));
            // A null column works because this list holds contact entries, not cursor rows, so
            // names reads each entry's name.
            assertEquals(List.of("Bob Phone"), names(contacts, null));

            // Bob is on 1001's presence list: his presence screen opens; the phone contact its own.
            shadowOf(shared).performItemClick(0);
            assertTrue(app.screenNames().toString(), app.follow(3_000) instanceof PresenceFeatureActivity);
            // Finishing and following returns to the result screen, whose lists the test still
            // holds.
            app.top().finish();
            app.follow(1_000);
            shadowOf(contacts).performItemClick(0);
            assertNotNull(app.screenNames().toString(), app.waitFor(ContactsFeatureActivity.class, 3_000));
        }
    }
}
