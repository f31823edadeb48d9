/*
 * Checks that each action listed on a member's feature screen starts the screen or outside intent
 * it names. The test logs in as a STANDARD client, has a second PBX client log in over a raw
 * socket as Bob and report his statuses, opens Bob's row, then taps every action through tapEach
 * and compares the resulting label-to-result map with the expected one. tapEach records what each
 * tap started and closes it again, so every tap begins from the same feature screen.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.entity.StringPair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A member's action screens; each action starts what it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PresenceFeatureTest {

    /** Taps each action of the screen's list; returns label -> what it started (screens, outside intent, dialog). */
    static Map<String, String> tapEach(AppHarness app, Activity screen, int listId) {
        // Insertion order keeps the printed map in list order; the final assertEquals uses Map
        // equality, which does not compare order.
        Map<String, String> started = new LinkedHashMap<>();
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String label = ((StringPair) list.getAdapter().getItem(i)).getFirst();
            // Size of app.opened before the tap; entries past this index are the activities this
            // tap opened.
            int before = app.opened.size();
            // getChildAt(i) indexes laid-out rows, so it matches adapter position i only while the
            // list starts at its top and every row is on screen.
            list.performItemClick(list.getChildAt(i), i, i);
            app.idle();
            Intent next = shadowOf(app.app).peekNextStartedActivity();
            // Only an intent without a component contributes its action; an explicit start leaves
            // what empty and is named through app.opened below.
            String what = next != null && next.getComponent() == null ? next.getAction() : "";
            if (Intent.ACTION_CHOOSER.equals(what)) {
                // A chooser is recorded with the action of the intent it wraps, so the email
                // action gives ACTION_CHOOSER + ":" + ACTION_SEND.
                what += ":" + ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
            }
            Activity top = app.follow(2_500);
            for (Activity opened : app.opened.subList(before, app.opened.size())) {
                // Each class name is followed by a space, which the trim at put removes, so one
                // opened CallStatusActivity gives "CallStatusActivity".
                what += opened.getClass().getSimpleName() + " ";
            }
            // A dialog counts only when neither an intent nor a screen was recorded; it is
            // dismissed so the next tap reaches the list.
            if (what.isEmpty() && AppHarness.latestDialog() != null && AppHarness.latestDialog().isShowing()) {
                what = "dialog";
                AppHarness.latestDialog().dismiss();
            }
            started.put(label, what.trim());
            // Finishes every screen stacked above the feature screen, letting the harness settle
            // after each, so the next row is tapped on the feature screen again.
            while (top != null && top != screen) {
                top.finish();
                top = app.follow(500);
            }
        }
        System.out.println("actions of " + screen.getClass().getSimpleName() + " " + started);
        return started;
    }

    /** Bob's own PBX client logs in and sets his IM and phone status (PBX 3/6). */
    static void pbxPresence(AppHarness app, String id, String password, int im, int phone) throws Exception {
        // A separate socket to the fake PBX acts as Bob's own client; try-with-resources closes it
        // once both replies are read.
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", app.server.pbxPort())) {
            java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
            byte[] pw = com.caltenix.util.CryptoUtils.encryptPasswordUCP(password, 5588).array();
            // Fields are tag/value pairs: the id goes under 3329 and the password, scrambled by
            // encryptPasswordUCP, under 2305.
            frame(socket, 1, 1, new Object[] {259, new byte[] {0}, 3329, id.getBytes(), 2305, pw});
            frame(socket, 3, 6, new Object[] {774, new byte[] {(byte) im}, 800, new byte[] {(byte) phone}});
            // replies grows only for frames whose byte 5, where frame writes the second code, is 2
            // or 7; other frames are read and dropped.
            for (int replies = 0; replies < 2; ) { // login and presence answers
                byte[] header = new byte[12];
                in.readFully(header);
                // Bytes 10 and 11 hold the body length big-endian, so reading that many bytes
                // leaves the stream at the next header.
                in.readFully(new byte[((header[10] & 0xFF) << 8) | (header[11] & 0xFF)]);
                replies += header[5] == 2 || header[5] == 7 ? 1 : 0;
            }
        }
    }

    /**
     * Writes one frame: a 12-byte header, then tag-length-value fields. fields alternates an
     * Integer tag with its byte[] value, so an odd length throws. Tags and lengths are written as
     * 16-bit shorts. Example: the presence frame has two 1-byte values of 4+1 bytes each, so the
     * body is 10 bytes, the frame 22, and bytes 10-11 are 0x00 0x0A.
     */
    private static void frame(java.net.Socket socket, int mfc, int sfc, Object[] fields) throws java.io.IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            byte[] v = (byte[]) fields[i + 1];
            body.write(java.nio.ByteBuffer.allocate(4).putShort(((Integer) fields[i]).shortValue()).putShort((short) v.length).array());
            body.write(v);
        }
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(12 + body.size());
        // Header layout: int 0, mfc, sfc, short -1, two bytes of 1, then the body length as a
        // short.
        out.putInt(0).put((byte) mfc).put((byte) sfc).putShort((short) -1).put((byte) 1).put((byte) 1)
                .putShort((short) body.size()).put(body.toByteArray());
        socket.getOutputStream().write(out.array());
    }

    @Test
    public void memberScreensStartTheActionsTheyList() throws Exception {
        try (AppHarness app = new AppHarness()) {
            PresenceFragment f = PresenceListTest.presenceTab(app, 1);
            PresenceListTest.until(app, "members", () -> PresenceListTest.rows(f).toString().contains("Bob Lee"));
            // Bob's row is looked up under the fragment's group for unassigned members.
            String group = PresenceFragment.NOT_ASSIGNED_GROUP_NAME; // a STANDARD list has no groups of its own
            // Bob reports 1 for both IM and phone, sent under tags 774 and 800.
            pbxPresence(app, "1002", "5678", 1, 1); // Bob is online, his phone idle
            app.follow(1_000);
            View bob = PresenceListTest.row(f, group, "Bob Lee");
            int pos = f.listView.getPositionForView(bob);
            // The click passes the row's own position and adapter id, as a real tap would.
            f.listView.performItemClick(bob, pos, f.listView.getItemIdAtPosition(pos));
            PresenceFeatureActivity feature = app.waitFor(PresenceFeatureActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), feature);
            Map<String, String> actions = tapEach(app, feature, R.id.list_presence_shared_feature_menu);
            Map<String, String> expected = new LinkedHashMap<>();
            expected.put(feature.getString(R.string.make_a_call_desktop1), "CallStatusActivity");
            expected.put(feature.getString(R.string.im), "IMConversationActivity");
            expected.put(feature.getString(R.string.email), Intent.ACTION_CHOOSER + ":" + Intent.ACTION_SEND);
            expected.put(feature.getString(R.string.detatil_inforamtion), "DetailInfoActivity");
            assertEquals(expected, actions);

            // the detail screen it opened showed the member's data as the server gave it
            Activity detail = app.opened.stream().filter(a -> a instanceof DetailInfoActivity).findFirst().get();
            // The findFirst().get() above throws NoSuchElementException if no DetailInfoActivity
            // was recorded in app.opened.
            assertEquals("Bob Lee", ((android.widget.TextView) detail.findViewById(R.id.detail_info_name)).getText().toString());
            assertEquals("bob@example.com", ((android.widget.TextView) detail.findViewById(R.id.detail_info_email_edit)).getText().toString());
        }
    }
}
