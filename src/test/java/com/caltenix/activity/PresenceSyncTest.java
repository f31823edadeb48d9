/*
 * Checks that a client in STANDARD mode lists members and redraws a member's status when a
 * presence change for that member is pushed. Peer is a second logged-in client over a plain
 * socket. send frames a field map into the server's message layout, next reads frames and skips
 * those of other module and vendor pairs, and ask pairs a request with its reply on vendor + 1.
 * The other presence tests reuse Peer and drawableRes.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.util.StringCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** STANDARD: members from the PBX's XML web service (WebTaskThread2), changes pushed by the PBX (3/3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PresenceSyncTest {

    /** A second client logged in to the stand-in UC server: plain socket, the server's message format. */
    static final class Peer implements AutoCloseable {
        /**
         * One socket per peer; close closes it, so a peer belongs in try-with-resources.
         */
        final Socket socket;
        final DataInputStream in;

        Peer(AppHarness app, String id, String password) throws IOException {
            socket = new Socket("127.0.0.1", app.server.ucsPort());
            // A 10 second read timeout makes next throw a SocketTimeoutException instead of
            // blocking forever when no matching message comes.
            socket.setSoTimeout(10_000);
            in = new DataInputStream(socket.getInputStream());
            Map<Short, byte[]> login = new TreeMap<>();
            login.put((short) 1281, id.getBytes(StandardCharsets.UTF_8));
            // The password is scrambled to hex with StringCipher before sending, and the
            // constructor fails unless field 1025 of the module 1, vendor 2 reply is 0.
            login.put((short) 2305, StringCipher.scrambleToHex(password, 5588, null).getBytes(StandardCharsets.UTF_8));
            assertEquals(0, value(ask(1, 1, login), 1025));
        }

        void send(int module, int vendor, Map<Short, byte[]> fields) throws IOException {
            // Frame length is a 24-byte header, then 6 bytes of module, vendor and a zero int, 2
            // bytes of end marker, and 4 bytes plus the value for each field; one 1-byte field
            // gives 24 + 6 + 2 + 5 = 37.
            int size = 24 + 6 + 2;
            for (byte[] v : fields.values()) {
                size += 4 + v.length;
            }
            ByteBuffer out = ByteBuffer.allocate(size);
            // The total length goes in the first two bytes; jumping to offset 24 leaves the rest
            // of the header zero.
            out.putShort((short) size).position(24);
            out.put((byte) module).put((byte) vendor).putInt(0);
            for (Map.Entry<Short, byte[]> f : fields.entrySet()) {
                // Each field is its short id, a short length and the bytes; the TreeMap yields ids
                // in ascending order.
                out.putShort(f.getKey()).putShort((short) f.getValue().length).put(f.getValue());
            }
            // An id of -1 ends the field list, and next stops parsing there too.
            out.putShort((short) -1);
            socket.getOutputStream().write(out.array());
        }

        /** The next message of the given module/vendor (others are skipped), as field map. */
        Map<Short, byte[]> next(int module, int vendor) throws IOException {
            while (true) {
                int total = in.readUnsignedShort();
                // The two length bytes are already consumed, so total - 2 bytes remain, and the
                // module byte sits at offset 22 of them.
                byte[] rest = new byte[total - 2];
                in.readFully(rest);
                ByteBuffer b = ByteBuffer.wrap(rest, 22, rest.length - 22);
                int m = b.get() & 0xFF;
                int v = b.get() & 0xFF;
                b.getInt();
                Map<Short, byte[]> fields = new TreeMap<>();
                // Parsing stops at the -1 marker or when fewer than four bytes remain for another
                // id and length.
                while (b.remaining() >= 4) {
                    short id = b.getShort();
                    if (id == -1) {
                        break;
                    }
                    byte[] value = new byte[b.getShort()];
                    b.get(value);
                    fields.put(id, value);
                }
                // A message for another module or vendor is parsed and dropped, and the loop reads
                // the next one.
                if (m == module && v == vendor) {
                    return fields;
                }
            }
        }

        /** Waits for the server's presence notify (3/3) about the given user that passes the check. */
        Map<Short, byte[]> notified(AppHarness app, int key, java.util.function.Predicate<Map<Short, byte[]>> check) throws IOException {
            long end = System.currentTimeMillis() + 15_000;
            while (true) {
                // While no bytes are waiting, app.idle lets the app run between checks, and a 15
                // second wall-clock deadline fails the test.
                while (in.available() == 0) { // the app runs meanwhile
                    assertTrue("no presence notify about " + key, System.currentTimeMillis() < end);
                    app.idle();
                    AppHarness.sleep(50);
                }
                Map<Short, byte[]> n = next(3, 3);
                // Field 1794 must equal the given key and the caller's predicate must hold; other
                // notifies are skipped.
                if (value(n, 1794) == key && check.test(n)) {
                    return n;
                }
            }
        }

        Map<Short, byte[]> ask(int module, int vendor, Map<Short, byte[]> fields) throws IOException {
            send(module, vendor, fields);
            // The reply is expected on vendor + 1 of the request, so ask(1, 1, ...) returns the
            // next 1/2 message.
            return next(module, vendor + 1);
        }

        static int value(Map<Short, byte[]> fields, int id) {
            byte[] v = fields.get((short) id);
            // Bytes are read big-endian with the first one sign-extended: {0x01, 0x00} gives 256
            // and {0xFF} gives -1; a missing field throws a NullPointerException at v[0].
            int n = v[0];
            for (int i = 1; i < v.length; i++) {
                n = (n << 8) | (v[i] & 0xFF);
            }
            return n;
        }

        static Map<Short, byte[]> fields(Object... idAndValue) {
            Map<Short, byte[]> map = new TreeMap<>();
            for (int i = 0; i < idAndValue.length; i += 2) {
                Object v = idAndValue[i + 1];
                // Arguments come as id, value pairs; a String becomes its UTF-8 bytes and an
                // Integer only its low byte, so fields(774, 1, 805, 0) maps 774 to {1} and 805 to
                // {0}.
                map.put(((Integer) idAndValue[i]).shortValue(), v instanceof String
                        ? ((String) v).getBytes(StandardCharsets.UTF_8) : new byte[] {((Integer) v).byteValue()});
            }
            return map;
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    static int drawableRes(View row, int id) {
        // Robolectric's shadow gives the resource id the row's image drawable was created from, so
        // icons are compared by resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void standardClientListsMembersFromTheWebServiceAndFollowsPushedChanges() throws Exception {
        try (AppHarness app = new AppHarness()) {
            PresenceFragment f = PresenceListTest.presenceTab(app, 1);
            PresenceListTest.until(app, "members from the web service", () -> PresenceListTest.rows(f).toString().contains("Bob Lee"));
            assertTrue(PresenceListTest.rows(f).toString(), PresenceListTest.rows(f).toString().contains("Carol Kim"));
            String group = PresenceFragment.NOT_ASSIGNED_GROUP_NAME; // a STANDARD list has no groups of its own
            View bob = PresenceListTest.row(f, group, "Bob Lee");
            // The icon before the push is kept so the wait below passes on any change, not on one
            // specific icon.
            int before = drawableRes(bob, R.id.presence_im_status_bar);

            // Bob, logged in elsewhere, goes online: the PBX pushes it (3/3)
            try (Peer peer = new Peer(app, "1002", "5678")) {
                // Member 1002 logs in as a peer and sends a module 3, vendor 6 request; a 0 in
                // field 1025 of the reply is required before the row is watched.
                assertEquals(0, Peer.value(peer.ask(3, 6, Peer.fields(774, 1, 805, 0)), 1025));
                PresenceListTest.until(app, "pushed presence", () ->
                        drawableRes(PresenceListTest.row(f, group, "Bob Lee"), R.id.presence_im_status_bar) != before);
            }
        }
    }
}
