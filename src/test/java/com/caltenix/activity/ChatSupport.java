package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.util.StringCipher;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared steps of the Chat*Test classes: the app logged in to the stand-in, the IM tab's member
 * picker, and another user logged in to the stand-in over its own connection (the UC server's
 * message format: 24-byte header whose first two bytes are the total length, module id, vendor
 * id, 4 zero bytes, fields id/length/value, 0xFFFF).
 */
final class ChatSupport {

    private ChatSupport() {
    }

    /** From the program's start: PREMIUM (2) or STANDARD (1), VoIP, logged in as 1001. */
    static MainActivity login(AppHarness app, int clientTypePosition) {
        app.launch();
        app.chooseLaunchMode(clientTypePosition, 1);
        app.login("1001", "1234", "127.0.0.1", false);
        MainActivity main = app.waitFor(MainActivity.class, 20_000);
        assertNotNull("MainActivity after login: " + app.screenNames(), main);
        app.follow(2_000);
        return main;
    }

    /** The IM tab, then its floating button: the member picker. */
    static IMAddMemberActivity openPicker(AppHarness app, MainActivity main) {
        click(main, R.id.main_tab_im);
        app.follow(1_500);
        click(IMRoomFragment.getInstance().getActivity(), R.id.fab);
        IMAddMemberActivity picker = app.waitFor(IMAddMemberActivity.class, 5_000);
        assertNotNull("member picker: " + app.screenNames(), picker);
        return picker;
    }

    /** Taps the presence row of this member (by the first name the row shows). */
    static void pick(AppHarness app, IMAddMemberActivity picker, String name) {
        ListView list = picker.findViewById(R.id.im_add_presence_list);
        app.idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String shown = ((TextView) row.findViewById(R.id.im_add_presence_user_name)).getText().toString();
            if (shown.startsWith(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                app.idle();
                return;
            }
        }
        throw new AssertionError(name + " not in the picker's list of " + list.getAdapter().getCount());
    }

    /** From the IM tab, picks these members and presses OK: the conversation that opens. */
    static IMConversationActivity startChat(AppHarness app, MainActivity main, String... names) {
        IMAddMemberActivity picker = openPicker(app, main);
        for (String name : names) {
            pick(app, picker, name);
        }
        click(picker, R.id.im_add_ok_button);
        IMConversationActivity chat = app.waitFor(IMConversationActivity.class, 5_000);
        assertNotNull("conversation: " + app.screenNames(), chat);
        return chat;
    }

    /** The conversation's row showing this text, or null. */
    static View talkRow(IMConversationActivity chat, String text) {
        ListView list = chat.findViewById(R.id.im_conversation_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(R.id.im_conversation_row_text);
            if (row.findViewById(R.id.im_conversation_row_talk).getVisibility() == View.VISIBLE
                    && text.equals(shown.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The rooms of the IM tab (shown). */
    static ListView rooms(AppHarness app, MainActivity main) {
        app.follow(1_500);
        IMRoomFragment rooms = (IMRoomFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertNotNull("IM rooms tab shown", rooms);
        return rooms.getListView();
    }

    /** Waits for the line in the conversation (and, if asked, its confirmation: no sending mark). */
    static View waitForLine(AppHarness app, IMConversationActivity chat, String text, boolean confirmed) {
        View row = null;
        for (int i = 0; i < 40; i++) {
            row = talkRow(chat, text);
            if (row != null && (!confirmed || row.findViewById(R.id.im_conversation_row_state).getVisibility() == View.GONE)) {
                return row;
            }
            app.follow(250);
        }
        throw new AssertionError((row == null ? "not shown: " : "not confirmed: ") + text);
    }

    /** One UC server message (module id / vendor id) or PBX frame (mfc / sfc) and its fields. */
    static final class Msg {
        final int module;
        final int vendor;
        final TreeMap<Short, byte[]> fields = new TreeMap<>();

        Msg(int module, int vendor) {
            this.module = module;
            this.vendor = vendor;
        }

        /** A big-endian number of this many bytes. */
        Msg put(int id, long value, int size) {
            byte[] v = new byte[size];
            for (int i = size - 1; i >= 0; i--, value >>= 8) {
                v[i] = (byte) value;
            }
            fields.put((short) id, v);
            return this;
        }

        Msg put(int id, String value) {
            fields.put((short) id, value.getBytes(StandardCharsets.UTF_8));
            return this;
        }

        String string(int id) {
            byte[] v = fields.get((short) id);
            return v == null ? null : new String(v, StandardCharsets.UTF_8).trim();
        }

        long number(int id) {
            byte[] v = fields.get((short) id);
            if (v == null) {
                return -1;
            }
            long n = v[0]; // sign-extended, big-endian
            for (int i = 1; i < v.length; i++) {
                n = (n << 8) | (v[i] & 0xFF);
            }
            return n;
        }
    }

    /**
     * Another user logged in to the stand-in: on its UC server (PREMIUM's peer) or on its PBX
     * (STANDARD's peer; frame header: call id, mfc, sfc, 0xFFFF, segment number and count, body
     * length; the password in 2305 as 0xFA and the seeded scramble of the PBX login).
     */
    static final class Peer implements AutoCloseable {
        private final boolean pbx;
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;

        Peer(AppHarness app, String id, String password, boolean pbx) throws Exception {
            this.pbx = pbx;
            socket = new Socket("127.0.0.1", pbx ? app.server.pbxPort() : app.server.ucsPort());
            socket.setSoTimeout(10_000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            if (pbx) {
                byte[] scrambled = new byte[password.length() + 1];
                scrambled[0] = (byte) 0xFA;
                int seed = 5588;
                for (int i = 0; i < password.length(); i++) {
                    short c = (short) (password.charAt(i) ^ seed >> 8);
                    scrambled[i + 1] = (byte) c;
                    seed = ((c + seed) * 52845 + 22719) & 0xffff;
                }
                Msg login = new Msg(1, 1).put(259, 0, 1).put(3329, id);
                login.fields.put((short) 2305, scrambled);
                send(login);
            } else {
                send(new Msg(1, 1).put(1281, id).put(2305, StringCipher.scrambleToHex(password, 5588, null)));
            }
            if (read(1, 2).number(1025) != 0) {
                throw new AssertionError("peer login failed: " + id);
            }
            if (pbx) { // online, as a client tells the PBX after its login
                send(new Msg(3, 6).put(774, 1, 1).put(805, 0, 1));
                read(3, 7);
            }
        }

        void send(Msg m) throws Exception {
            int size = 0;
            for (byte[] v : m.fields.values()) {
                size += 4 + v.length;
            }
            ByteBuffer b;
            if (pbx) {
                b = ByteBuffer.allocate(12 + size);
                b.putInt(0).put((byte) m.module).put((byte) m.vendor).putShort((short) 0xFFFF)
                        .put((byte) 1).put((byte) 1).putShort((short) size);
            } else {
                int total = 24 + 6 + size + 2;
                b = ByteBuffer.allocate(total);
                b.putShort((short) total);
                b.position(11); // the rest of the header is zero; payload size -1 as the stand-in writes
                b.putInt(-1);
                b.position(23);
                b.put((byte) 0).put((byte) m.module).put((byte) m.vendor).putInt(0);
            }
            for (Map.Entry<Short, byte[]> e : m.fields.entrySet()) {
                b.putShort(e.getKey()).putShort((short) e.getValue().length).put(e.getValue());
            }
            if (!pbx) {
                b.putShort((short) 0xFFFF);
            }
            out.write(b.array());
            out.flush();
        }

        /** The next message of this code, skipping others (presence notifies and so on). */
        Msg read(int module, int vendor) throws Exception {
            while (true) {
                ByteBuffer b;
                Msg m;
                if (pbx) {
                    byte[] header = new byte[12];
                    in.readFully(header);
                    byte[] body = new byte[((header[10] & 0xFF) << 8) | (header[11] & 0xFF)];
                    in.readFully(body);
                    m = new Msg(header[4] & 0xFF, header[5] & 0xFF);
                    b = ByteBuffer.wrap(body);
                } else {
                    int total = in.readUnsignedShort();
                    byte[] bytes = new byte[total - 2];
                    in.readFully(bytes);
                    b = ByteBuffer.wrap(bytes);
                    b.position(22);
                    m = new Msg(b.get() & 0xFF, b.get() & 0xFF);
                    b.position(b.position() + 4);
                }
                while (b.remaining() >= 4) {
                    short id = b.getShort();
                    if (id == -1) {
                        break;
                    }
                    byte[] v = new byte[b.getShort()];
                    b.get(v);
                    m.fields.put(id, v);
                }
                if (m.module == module && m.vendor == vendor) {
                    return m;
                }
            }
        }

        /** A talk to the user with this key (the stand-in finds or makes the one-to-one session). */
        Msg talkTo(int key, String text) throws Exception {
            send(new Msg(6, 29).put(831, 0, 1).put(-30958, key, 4).put(3470, text).put(3484, "peer-" + text));
            return read(6, 31);
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
