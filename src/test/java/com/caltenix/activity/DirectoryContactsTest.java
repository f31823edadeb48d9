/*
 * Opens the call tab's contacts browser against the contacts provider that DirectorySupport.login
 * registers, then works through one contact's action list: the mail row, the details row, the
 * title photo and the first number. Each step waits for the next screen before acting. Each
 * finished screen is followed for a while, so the next click lands on the contact's screen again.
 */
package com.caltenix.activity;

import static com.caltenix.activity.DirectorySupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.entity.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's contacts, browsed from the call tab, and one contact's actions. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryContactsTest {

    @Test
    public void phoneContactsAreListedAndOneIsCalledMailedShownAndItsPhotoZoomed() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = DirectorySupport.login(app, DirectorySupport.STANDARD);
            AppHarness.click(main, R.id.main_tab_call);
            // The keypad's contacts button exists only after the call tab has built its view.
            waitUntil(app, "the call tab", () -> main.findViewById(R.id.scall_keypad_show_contacts) != null);
            AppHarness.click(main, R.id.scall_keypad_show_contacts);
            ContactsActivity contacts = app.waitFor(ContactsActivity.class, 3_000);
            assertNotNull(app.screenNames().toString(), contacts);
            ListView list = contacts.findViewById(android.R.id.list);
            // The list's adapter arrives after the screen opens, so the test waits for it to be
            // set and non-empty before it reads names.
            waitUntil(app, "the phone's contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(List.of("Bob Phone"), DirectorySupport.names(list, ContactsContract.Contacts.DISPLAY_NAME));

            shadowOf(list).performItemClick(0);
            ContactsFeatureActivity bob = app.waitFor(ContactsFeatureActivity.class, 3_000);
            assertNotNull(app.screenNames().toString(), bob);
            assertEquals("Bob Phone", ((TextView) bob.findViewById(R.id.text_contacts_ldap_feature_title)).getText().toString());
            ListView actions = bob.findViewById(R.id.list_contacts_ldap_feature);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                // Each row's second value goes through String.valueOf, so a row with a null value
                // reads as the text null.
                rows.add(String.valueOf(((StringPair) actions.getAdapter().getItem(i)).getSecond()));
            }
            // The rows follow the provider's data: the two numbers, then the address, then a last
            // row with no value, which item 3 below opens as the details screen.
            assertEquals(List.of("010-9999-0002", "02-777-0002", "bob.phone@example.org", "null"), rows);

            shadowOf(actions).performItemClick(2);
            // The started intent carries the real send intent inside EXTRA_INTENT, as a chooser
            // does, so the address and type are read from the inner intent.
            Intent send = shadowOf(app.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("bob.phone@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("text/plain", send.getType()); // the type mail apps take
            shadowOf(actions).performItemClick(3);
            assertNotNull(app.screenNames().toString(), app.waitFor(DetailInfoActivity.class, 3_000));
            // Finishing the details screen and following brings back the contact's screen before
            // its title image is clicked.
            app.top().finish();
            app.follow(1_000);
            bob.findViewById(R.id.image_contacts_ldap_feature_title).performClick();
            assertNotNull(app.screenNames().toString(), app.waitFor(ImageZoomActivity.class, 3_000));
            app.top().finish();
            app.follow(1_000);
            shadowOf(actions).performItemClick(0);
            app.follow(2_000); // the switch has no such number: the call screen opens once and closes
            // Counting the name among all recorded screens catches both a missing call screen and
            // a repeated one.
            assertEquals(app.screenNames().toString(), 1, Collections.frequency(app.screenNames(), "CallStatusActivity"));
        }
    }
}
