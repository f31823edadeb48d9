/*
 * Stand-in server: the feature messages beyond login and presence, on both sides (PBX frames and
 * UC server messages): chat (sessions, actions, relay between logged-in clients), notes (leave a
 * note, saved notes), recent-log and call-statistics uploads, voice mail (download URL, delete,
 * status), LDAP proxy search, picture upload/delete, the UC server's presence-member add/delete.
 * Shared state (chat sessions, notes, logs, voice mails) lives in one instance per server.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Features {
    /** Result codes the app's screens know: 273 already a member, 274 list / box full. */
    static final int RESULT_ALREADY_MEMBER = 273;
    static final int RESULT_FULL = 274;
    /** LDAP proxy search: wrong or missing LDAP login id / password (AdvancedSearchResultActivity). */
    static final int RESULT_LDAP_LOGIN = 18440;
    /** LDAP proxy search: no entry matches ("No data" in AdvancedSearchResultActivity). */
    static final int RESULT_LDAP_NO_DATA = 272;

    static final int SESSION_SINGLE = 0;
    static final int SESSION_MULTI = 1;
    static final int ACTION_TALK = 0;
    static final int ACTION_INVITE = 1;
    static final int ACTION_LEAVE = 2;

    static final class Note {
        int fromKey;
        String fromName;
        String date;
        String time;
        String text;
    }

    static final class ChatAction {
        long key;
        long number;
        int type;
        int creator;
        int target;
        String time;
        String text;
        String uniqueId;
        int total = 1;
        int offset = 1;
    }

    static final class ChatSession {
        long key;
        int type;
        int creator;
        String created;
        /** PBX (STANDARD) sessions carry the client's encrypted text and are kept apart from UC ones. */
        boolean pbx;
        final List<Integer> members = new CopyOnWriteArrayList<>();
        final List<ChatAction> actions = new CopyOnWriteArrayList<>();
        final Map<Integer, Long> lastRead = new ConcurrentHashMap<>();

        long lastNumber() {
            return actions.isEmpty() ? 0 : actions.get(actions.size() - 1).number;
        }
    }

    static final class VoiceMail {
        int id;
        int owner;
        String caller;
        String date;
        String time;
        int seconds;
        boolean heard;
    }

    private final StandInServer server;
    private final Directory directory;
    private final Map<Long, ChatSession> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, List<Note>> notes = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> logs = new ConcurrentHashMap<>();
    private final Map<Integer, VoiceMail> voiceMails = new LinkedHashMap<>();
    /** Call forward settings per user key (PBX 5/29), answered to 5/31. */
    private final Map<Integer, Fields> forwards = new ConcurrentHashMap<>();
    /** ICR simple forward settings per user key (UC server 5/24), answered to 5/22. */
    private final Map<Integer, Fields> icrForwards = new ConcurrentHashMap<>();
    private long nextSessionKey = 5001;
    private long nextActionKey = 90001;

    /** The user whose station number and password, joined, are the remote forward's 2305; else null. */
    private Directory.User remotePhone(String stationAndPassword) {
        for (Directory.User phone : directory.allUsers()) {
            String station = phone.extension.isEmpty() ? phone.id : phone.extension;
            if (stationAndPassword != null && stationAndPassword.equals(station + phone.password)) {
                return phone;
            }
        }
        return null;
    }

    Features(StandInServer server) {
        this.server = server;
        this.directory = server.directory();
        readVoiceMails();
    }

    // ---- PBX side ----

    /** Answers a PBX frame of a feature; null when the frame is not a feature this class serves. */
    List<PbxFrame> onPbx(Protocol client, PbxFrame request) {
        Directory.User user = client.user();
        int code = request.mfc * 1000 + request.sfc;
        List<PbxFrame> replies = new ArrayList<>();
        PbxFrame reply;
        switch (code) {
        case 6006: // leave a note
            reply = reply(request, 7);
            reply.fields.putShort(1025, leaveNote(user, request.fields));
            break;
        case 3014: { // saved note count
            reply = reply(request, 15);
            List<Note> box = user == null ? null : notes.get(user.key);
            reply.fields.putShort(1025, Protocol.RESULT_OK);
            reply.fields.putShort(1026, box == null ? 0 : box.size());
            break;
        }
        case 3004: { // saved notes, one indication each; the box is emptied once delivered
            List<Note> box = user == null ? null : notes.remove(user.key);
            if (box == null || box.isEmpty()) {
                reply = reply(request, 5);
                reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                break;
            }
            for (int i = 0; i < box.size(); i++) {
                PbxFrame note = noteFrame(box.get(i), box.size(), i + 1);
                note.callId = request.callId;
                replies.add(note);
            }
            server.log(client.peer() + " -> " + box.size() + " saved note(s)");
            return replies;
        }
        case 6029: // chat action (STANDARD): relayed to the creator's and the target's PBX clients
            pbxChatAction(client, request);
            return replies;
        case 6032: // chat action ack (-30959 action key, 16514 number, -32641 session key): read up to this action
            if (user != null) {
                markRead(user.key, request.fields.longValue(-32641), request.fields.longValue(16514));
            }
            return replies;
        case 2019: // LDAP proxy search
            return ldapSearch(request);
        case 3021: // add several presence members (STANDARD): -30970 keys
            reply = reply(request, 22);
            reply.fields.putShort(1025, user == null || !request.fields.has(-30970) ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.values.put((short) -30969, addMembers(user, request.fields.bytes(-30970)));
            break;
        case 3025: // delete several presence members (STANDARD): -30970 keys
            reply = reply(request, 26);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.values.put((short) -30969, deleteMembers(user, request.fields.bytes(-30970)));
            break;
        case 2023: // my setting (presence-receive flag)
            reply = reply(request, 24);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putShort(1168, Protocol.RESULT_OK);
            break;
        case 5029: { // set call forward: 844 request, 808 condition, 809 destination type, 1794 member key (hex text), 3345 number;
            // 845 0 is a remote forward of the phone 2305 names (its station number joined with its password)
            reply = reply(request, 30);
            Directory.User owner = request.fields.integer(845) == 0 ? remotePhone(request.fields.string(2305)) : user;
            if (user != null && owner == null) {
                reply.fields.putShort(1025, Protocol.RESULT_PASSWORD_MISMATCH);
                break;
            }
            if (user != null) {
                Fields forward = new Fields();
                forward.putByte(844, request.fields.integer(844));
                forward.putByte(808, request.fields.integer(808));
                forward.putByte(809, request.fields.integer(809));
                int member = -1;
                try {
                    member = request.fields.has(1794) ? (int) Long.parseLong(request.fields.string(1794), 16) : -1;
                } catch (NumberFormatException e) {
                    // no member
                }
                forward.putInt(1794, member);
                forward.putString(3345, request.fields.has(3345) ? request.fields.string(3345) : "");
                forwards.put(owner.key, forward);
                server.log("forward of " + owner.id + ": " + forward);
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        }
        case 5031: { // call forward info
            reply = reply(request, 32);
            Fields forward = user == null ? null : forwards.get(user.key);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            if (forward == null) {
                reply.fields.putByte(844, 0);
                reply.fields.putByte(808, 0);
                reply.fields.putByte(809, 0);
                reply.fields.putInt(1794, -1);
                reply.fields.putString(3345, "");
            } else {
                reply.fields.values.putAll(forward.values);
            }
            break;
        }
        case 14001: { // voice mail monitor: the answer, then the list notify (14/7)
            reply = reply(request, 2);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putInt(1164, -1);
            replies.add(reply);
            if (user != null) {
                PbxFrame list = voiceMailList(user.key);
                list.callId = request.callId;
                replies.add(list);
            }
            server.log(client.peer() + " -> " + reply + " + voice mail list");
            return replies;
        }
        case 14003: // voice mail monitor end
            reply = reply(request, 4);
            reply.fields.putShort(1025, Protocol.RESULT_OK);
            break;
        case 14023: { // voice mail download: the URL of a generated WAV on the web service
            reply = reply(request, 24);
            int vmid = request.fields.integer(1164);
            VoiceMail vm = voiceMail(user, vmid);
            reply.fields.putShort(1025, vm == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putInt(1164, vmid);
            if (vm != null) {
                reply.fields.putString(3487, "http://" + server.host() + ":" + server.webPort() + "/vm/" + vmid + ".wav");
            }
            break;
        }
        case 14025: // stop download
            reply = reply(request, 26);
            reply.fields.putShort(1025, Protocol.RESULT_OK);
            reply.fields.putInt(1164, request.fields.integer(1164));
            break;
        case 14014: { // delete one voice mail
            reply = reply(request, 15);
            int vmid = request.fields.integer(1164);
            boolean removed;
            synchronized (voiceMails) {
                removed = voiceMail(user, vmid) != null && voiceMails.remove(vmid) != null;
            }
            reply.fields.putShort(1025, removed ? Protocol.RESULT_OK : Protocol.RESULT_NOT_FOUND);
            reply.fields.putInt(1164, vmid);
            break;
        }
        case 14021: // delete all voice mails
            reply = reply(request, 22);
            synchronized (voiceMails) {
                voiceMails.values().removeIf(vm -> user != null && vm.owner == user.key);
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        case 14017: { // status change (heard)
            reply = reply(request, 18);
            int vmid = request.fields.integer(1164);
            VoiceMail vm = voiceMail(user, vmid);
            if (vm != null) {
                vm.heard = true;
            }
            reply.fields.putShort(1025, vm == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putInt(1164, vmid);
            break;
        }
        case 17003: // picture upload
            reply = reply(request, 4);
            if (user != null && request.fields.has(3381)) {
                user.picture = request.fields.bytes(3381);
                user.pictureId++;
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putInt(1033, user == null ? 0 : user.pictureId);
            break;
        case 17005: // picture delete
            reply = reply(request, 6);
            if (user != null) {
                user.picture = null;
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        default:
            return null;
        }
        replies.add(reply);
        server.log(client.peer() + " -> " + reply);
        return replies;
    }

    private static PbxFrame reply(PbxFrame request, int sfc) {
        PbxFrame reply = new PbxFrame(request.mfc, sfc);
        reply.callId = request.callId;
        return reply;
    }

    private PbxFrame noteFrame(Note note, int total, int offset) {
        PbxFrame frame = new PbxFrame(3, 5);
        frame.fields.putShort(1025, Protocol.RESULT_OK);
        frame.fields.putInt(1794, note.fromKey);
        frame.fields.putString(513, note.date);
        frame.fields.putString(2817, note.time);
        frame.fields.putString(3342, note.text);
        frame.fields.putString(3330, note.fromName);
        frame.fields.putShort(1026, total);
        frame.fields.putShort(1027, offset);
        return frame;
    }

    /** Stores the note in the peer's box; a PBX client of the peer gets it at once (3/5). */
    int leaveNote(Directory.User from, Fields in) {
        Directory.User peer = directory.findByKey(in.integer(1794));
        if (from == null || peer == null) {
            return Protocol.RESULT_NOT_FOUND;
        }
        Note note = new Note();
        note.fromKey = from.key;
        note.fromName = (from.firstName + " " + from.lastName).trim();
        Date now = new Date();
        note.date = in.has(513) ? in.string(513) : new SimpleDateFormat("yyyy-MM-dd").format(now);
        note.time = in.has(2817) ? in.string(2817) : new SimpleDateFormat("HH:mm:ss").format(now);
        note.text = in.string(3342);
        server.log("note " + from.id + " -> " + peer.id + " [" + note.text + "]");
        List<Protocol> online = server.pbxClientsOf(peer.key);
        if (!online.isEmpty()) {
            for (Protocol client : online) {
                client.sendFrame(noteFrame(note, 1, 1));
            }
            return Protocol.RESULT_OK;
        }
        List<Note> box = notes.computeIfAbsent(peer.key, k -> new CopyOnWriteArrayList<>());
        if (box.size() >= directory.getInt("notes.max", 20)) {
            return RESULT_FULL;
        }
        box.add(note);
        return Protocol.RESULT_OK;
    }

    /** The same search for the UC server's LDAP proxy search (2/19 -> one 2/20 per entry). */
    private List<UcsMessage> ldapSearch(UcsMessage request) {
        PbxFrame asked = new PbxFrame(2, 19);
        asked.fields = request.fields;
        List<UcsMessage> replies = new ArrayList<>();
        for (PbxFrame frame : ldapSearch(asked)) {
            UcsMessage message = reply(request, 20);
            message.fields = frame.fields;
            replies.add(message);
        }
        return replies;
    }

    private List<PbxFrame> ldapSearch(PbxFrame request) {
        String word = request.fields.string(3421);
        List<PbxFrame> replies = new ArrayList<>();
        if (directory.getInt("ldap.server.login", 0) == 1 // the server asks for a login (11/51 field 297): 3419 / 3420
                && !(directory.get("ldap.server.login_id", "").equals(request.fields.string(3419))
                        && directory.get("ldap.server.password", "").equals(request.fields.string(3420)))) {
            PbxFrame refused = reply(request, 20);
            refused.fields.putShort(1025, RESULT_LDAP_LOGIN);
            refused.fields.putShort(1026, 0);
            refused.fields.putShort(1027, 0);
            replies.add(refused);
            server.log("ldap search [" + word + "] : wrong login [" + request.fields.string(3419) + "]");
            return replies;
        }
        List<String[]> found = new ArrayList<>();
        for (String[] entry : directory.ldapEntries()) {
            if (LdapFilter.matches(word, entry)) {
                found.add(entry);
            }
        }
        if (found.isEmpty()) {
            PbxFrame none = reply(request, 20);
            none.fields.putShort(1025, RESULT_LDAP_NO_DATA);
            none.fields.putShort(1026, 0);
            none.fields.putShort(1027, 0);
            replies.add(none);
            return replies;
        }
        for (int i = 0; i < found.size(); i++) {
            String[] entry = found.get(i);
            PbxFrame frame = reply(request, 20);
            frame.fields.putShort(1025, Protocol.RESULT_OK);
            frame.fields.putShort(1026, found.size());
            frame.fields.putShort(1027, i + 1);
            frame.fields.putString(3330, entry[0]);
            frame.fields.putString(3366, entry[1]);
            frame.fields.putString(3370, entry[2]);
            frame.fields.putString(3367, entry[3]);
            frame.fields.putString(3338, entry[4]);
            frame.fields.putString(3339, entry[5]);
            replies.add(frame);
        }
        server.log("ldap search [" + word + "] -> " + found.size());
        return replies;
    }

    // ---- voice mail ----

    private void readVoiceMails() {
        // voicemail.<n>=<owner id>|<caller>|<yyyy-MM-dd>|<HH:mm:ss>|<seconds>
        for (int n = 1; n < 100; n++) {
            String line = directory.get("voicemail." + n, null);
            if (line == null) {
                continue;
            }
            String[] parts = line.split("\\|");
            Directory.User owner = directory.findUser(parts[0]);
            if (owner == null || parts.length < 5) {
                continue;
            }
            VoiceMail vm = new VoiceMail();
            vm.id = n;
            vm.owner = owner.key;
            vm.caller = parts[1];
            vm.date = parts[2];
            vm.time = parts[3];
            vm.seconds = Integer.parseInt(parts[4].trim());
            voiceMails.put(n, vm);
        }
    }

    private VoiceMail voiceMail(Directory.User user, int vmid) {
        synchronized (voiceMails) {
            VoiceMail vm = voiceMails.get(vmid);
            return vm == null || user == null || vm.owner != user.key ? null : vm;
        }
    }

    List<VoiceMail> voiceMailsOf(int ownerKey) {
        List<VoiceMail> list = new ArrayList<>();
        synchronized (voiceMails) {
            for (VoiceMail vm : voiceMails.values()) {
                if (vm.owner == ownerKey) {
                    list.add(vm);
                }
            }
        }
        return list;
    }

    /**
     * The voice mail list notify (14/7) as UcPbxManager.processVMListNotify reads it: per voice
     * mail the fields 1164 id, 843 read (the app's ReadLogState: 1 unread, 2 read), 842 urgency
     * (2 urgent), 841, 3482 caller, 1165 length (one byte, then seconds << 8 | hundredths), 1167
     * end time (month, day, hour, minute, second) and 3847 closing the entry; 0xFFFF ends the list.
     */
    PbxFrame voiceMailList(int ownerKey) {
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(4096);
        for (VoiceMail vm : voiceMailsOf(ownerKey)) {
            out.putShort((short) 1164).putShort((short) 4).putInt(vm.id);
            out.putShort((short) 843).putShort((short) 1).put((byte) (vm.heard ? 2 : 1));
            out.putShort((short) 842).putShort((short) 1).put((byte) 1);
            out.putShort((short) 841).putShort((short) 1).put((byte) 0);
            byte[] caller = vm.caller.getBytes(Fields.CHARSET);
            out.putShort((short) 3482).putShort((short) caller.length).put(caller);
            out.putShort((short) 1165).putShort((short) 5).put((byte) 0).putInt(vm.seconds << 8);
            String[] date = vm.date.split("-");
            String[] time = vm.time.split(":");
            out.putShort((short) 1167).putShort((short) 5).put((byte) Integer.parseInt(date[1]))
                    .put((byte) Integer.parseInt(date[2])).put((byte) Integer.parseInt(time[0]))
                    .put((byte) Integer.parseInt(time[1])).put((byte) Integer.parseInt(time[2]));
            out.putShort((short) 3847).putShort((short) 1).put((byte) 0);
        }
        out.putShort((short) -1);
        PbxFrame frame = new PbxFrame(14, 7);
        frame.raw = java.util.Arrays.copyOf(out.array(), out.position());
        return frame;
    }

    /** A WAV (PCM 16 bit, 8 kHz, mono) of a tone as long as the voice mail; null if unknown. */
    byte[] voiceMailWav(int vmid) {
        VoiceMail vm;
        synchronized (voiceMails) {
            vm = voiceMails.get(vmid);
        }
        if (vm == null) {
            return null;
        }
        int rate = 8000;
        int samples = rate * Math.max(1, Math.min(vm.seconds, 30));
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        out.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        out.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            out.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return out.array();
    }

    // ---- chat ----

    private static String now(boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date());
    }

    private synchronized ChatSession singleSession(int a, int b, boolean utc) {
        for (ChatSession session : sessions.values()) {
            if (session.type == SESSION_SINGLE && session.pbx == !utc && session.members.contains(a)
                    && session.members.contains(b)) {
                return session;
            }
        }
        ChatSession session = new ChatSession();
        session.key = nextSessionKey++;
        session.type = SESSION_SINGLE;
        session.creator = a;
        session.created = now(utc);
        session.pbx = !utc;
        session.members.add(a);
        session.members.add(b);
        sessions.put(session.key, session);
        return session;
    }

    private synchronized ChatSession multiSession(int creator, List<Integer> members) {
        ChatSession session = new ChatSession();
        session.key = nextSessionKey++;
        session.type = SESSION_MULTI;
        session.creator = creator;
        session.created = now(true);
        for (Integer key : members) {
            if (!session.members.contains(key) && directory.findByKey(key) != null) {
                session.members.add(key);
            }
        }
        if (!session.members.contains(creator)) {
            session.members.add(creator);
        }
        sessions.put(session.key, session);
        return session;
    }

    private synchronized ChatAction addAction(ChatSession session, int type, int creator, int target, String text,
            String uniqueId, boolean utc) {
        ChatAction action = new ChatAction();
        action.key = nextActionKey++;
        action.number = session.lastNumber() + 1;
        action.type = type;
        action.creator = creator;
        action.target = target;
        action.time = now(utc);
        action.text = text;
        action.uniqueId = uniqueId;
        session.actions.add(action);
        session.lastRead.put(creator, action.number);
        return action;
    }

    private String nameOf(int key) {
        Directory.User user = directory.findByKey(key);
        return user == null ? "" : (user.firstName + " " + user.lastName).trim();
    }

    private void markRead(int userKey, long sessionKey, long actionNumber) {
        ChatSession session = sessions.get(sessionKey);
        if (session != null && actionNumber >= 0) {
            session.lastRead.merge(userKey, actionNumber, Math::max);
        }
    }

    /**
     * A STANDARD client's chat piece (6/29): field -30958 target key, 831 type, 3470 text
     * (the client's own encrypted form, passed on as it is), 1161 total, 1160 offset, 3484
     * unique id. Each piece goes out as 6/31 to the target's and the sender's PBX clients.
     */
    private void pbxChatAction(Protocol client, PbxFrame request) {
        Directory.User user = client.user();
        Directory.User target = directory.findByKey(request.fields.integer(-30958));
        if (user == null || target == null) {
            PbxFrame fail = reply(request, 31);
            fail.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
            client.sendFrame(fail);
            return;
        }
        ChatSession session = singleSession(user.key, target.key, false);
        ChatAction action = addAction(session, request.fields.integer(831) < 0 ? ACTION_TALK : request.fields.integer(831),
                user.key, target.key, request.fields.string(3470), request.fields.string(3484), false);
        action.total = request.fields.integer(1161) < 1 ? 1 : request.fields.integer(1161);
        action.offset = request.fields.integer(1160) < 1 ? 1 : request.fields.integer(1160);
        PbxFrame frame = new PbxFrame(6, 31);
        fillAction(frame.fields, session, action);
        frame.fields.putShort(1161, action.total);
        frame.fields.putShort(1160, action.offset);
        server.log("chat (pbx) " + user.id + " -> " + target.id + " piece " + action.offset + "/" + action.total);
        for (Protocol other : server.pbxClientsOf(target.key)) {
            other.sendFrame(frame);
        }
        for (Protocol mine : server.pbxClientsOf(user.key)) {
            mine.sendFrame(frame);
        }
    }

    private void fillAction(Fields out, ChatSession session, ChatAction action) {
        out.putShort(1025, Protocol.RESULT_OK);
        out.putLong(-30959, action.key);
        out.putLong(-30961, session.key);
        out.putByte(830, session.type);
        out.putByte(831, action.type);
        out.putLong(16514, action.number);
        out.putLong(16513, session.lastNumber());
        out.putString(3471, action.time);
        out.putInt(-30957, action.creator);
        out.putString(3475, nameOf(action.creator));
        out.putInt(-30958, action.target);
        out.putString(3469, action.target < 0 ? "" : nameOf(action.target));
        out.putString(3470, action.text == null ? "" : action.text);
        out.putString(3484, action.uniqueId == null ? "" : action.uniqueId);
        out.putShort(1161, 1);
        out.putShort(1160, 1);
    }

    private void fillSession(Fields out, ChatSession session, int forUser, int total, int offset) {
        out.putShort(1025, Protocol.RESULT_OK);
        out.putLong(-30961, session.key);
        out.putLong(16513, session.lastNumber());
        out.putLong(16517, session.lastRead.getOrDefault(forUser, 0L));
        out.putByte(830, session.type);
        out.putInt(16512, session.members.size());
        out.putInt(-30960, session.creator);
        out.putShort(1026, total);
        out.putShort(1027, offset);
        StringBuilder info = new StringBuilder("{");
        for (Integer key : session.members) {
            if (info.length() > 1) {
                info.append(',');
            }
            info.append("{\"K:").append(key).append("\",\"N:").append(nameOf(key)).append("\"}");
        }
        info.append('}');
        out.putString(3473, info.toString());
        out.putString(3474, session.created);
    }

    private UcsMessage ucsSessionInfo(ChatSession session, int forUser, int total, int offset) {
        UcsMessage message = new UcsMessage(6, 28);
        fillSession(message.fields, session, forUser, total, offset);
        return message;
    }

    private UcsMessage ucsActionInfo(ChatSession session, ChatAction action) {
        UcsMessage message = new UcsMessage(6, 31);
        fillAction(message.fields, session, action);
        return message;
    }

    private void toUcsMembers(ChatSession session, UcsMessage message) {
        for (Integer key : session.members) {
            for (Protocol client : server.ucsClientsOf(key)) {
                client.sendMessage(message);
            }
        }
    }

    // ---- UC server side ----

    /** Answers a UC server message of a feature; null when this class does not serve it. */
    List<UcsMessage> onUcs(Protocol client, UcsMessage request) {
        Directory.User user = client.user();
        int code = request.moduleId * 1000 + request.vendorId;
        List<UcsMessage> replies = new ArrayList<>();
        UcsMessage reply;
        switch (code) {
        case 6006: // leave a note
            reply = reply(request, 7);
            reply.fields.putShort(1025, leaveNote(user, request.fields));
            break;
        case 2019: // LDAP proxy search
            return ldapSearch(request);
        case 2011: { // my password change: 2305 = the scrambled password as hex text (StringCipher.scrambleToHex, 5588)
            reply = reply(request, 12);
            byte[] field = Passwords.fromHex(request.fields.string(2305));
            boolean changed = false;
            if (user != null && field != null) {
                user.password = Passwords.unscramble(field, Protocol.PASSWORD_SEED);
                changed = true;
                server.log("password of " + user.id + " changed (UC server)");
            }
            reply.fields.putShort(1025, changed ? Protocol.RESULT_OK : Protocol.RESULT_NOT_FOUND);
            break;
        }
        case 6026: { // create a (MULTI) chat session: 3472 "{k1,k2,...,own}"
            if (user == null) {
                reply = reply(request, 28);
                reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                break;
            }
            List<Integer> members = new ArrayList<>();
            String list = request.fields.string(3472);
            for (String part : (list == null ? "" : list.replaceAll("[{}\\s]", "")).split(",")) {
                if (!part.isEmpty()) {
                    members.add(Integer.parseInt(part));
                }
            }
            ChatSession session = multiSession(user.key, members);
            server.log("chat session " + session.key + " created by " + user.id + " members " + session.members);
            for (Integer key : session.members) {
                for (Protocol other : server.ucsClientsOf(key)) {
                    other.sendMessage(ucsSessionInfo(session, key, 1, 1));
                }
            }
            return replies;
        }
        case 6027: { // session info: one session (-30961) or all of the user's sessions
            if (user == null) {
                return replies;
            }
            long key = request.fields.longValue(-30961);
            List<ChatSession> list = new ArrayList<>();
            for (ChatSession session : sessions.values()) {
                if (!session.pbx && session.members.contains(user.key) && (key < 0 || session.key == key)) {
                    list.add(session);
                }
            }
            if (list.isEmpty()) {
                reply = reply(request, 28);
                reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                break;
            }
            for (int i = 0; i < list.size(); i++) {
                replies.add(ucsSessionInfo(list.get(i), user.key, list.size(), i + 1));
            }
            return replies;
        }
        case 6029: { // chat action: -30959 action key, -30961 session key, 831 type, -30958 target, 3470 text, 3484 id
            if (user == null) {
                reply = reply(request, 31);
                reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                break;
            }
            long sessionKey = request.fields.longValue(-30961);
            int type = request.fields.integer(831) < 0 ? ACTION_TALK : request.fields.integer(831);
            int target = request.fields.integer(-30958);
            ChatSession session;
            if (sessionKey < 0) {
                if (directory.findByKey(target) == null) {
                    reply = reply(request, 31);
                    reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                    break;
                }
                session = singleSession(user.key, target, true);
            } else {
                session = sessions.get(sessionKey);
                if (session == null || !session.members.contains(user.key)) {
                    reply = reply(request, 31);
                    reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                    break;
                }
            }
            if (type == ACTION_INVITE && target >= 0 && !session.members.contains(target)
                    && directory.findByKey(target) != null) {
                session.members.add(target);
            }
            ChatAction action = addAction(session, type, user.key, session.type == SESSION_SINGLE && target < 0
                    ? otherMember(session, user.key) : target, request.fields.string(3470), request.fields.string(3484), true);
            server.log("chat (ucs) " + user.id + " in session " + session.key + " action " + action.number);
            if (type == ACTION_INVITE && target >= 0) {
                for (Protocol invited : server.ucsClientsOf(target)) {
                    invited.sendMessage(ucsSessionInfo(session, target, 1, 1));
                }
            }
            toUcsMembers(session, ucsActionInfo(session, action));
            if (type == ACTION_LEAVE) {
                session.members.remove((Integer) user.key);
            }
            return replies;
        }
        case 6030: { // missed actions: -30961 session, 16515 up to this number, 16516 count
            ChatSession session = sessions.get(request.fields.longValue(-30961));
            if (user == null || session == null || !session.members.contains(user.key)) {
                reply = reply(request, 31);
                reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                break;
            }
            long upTo = request.fields.longValue(16515);
            long count = request.fields.longValue(16516);
            List<ChatAction> picked = new ArrayList<>();
            for (ChatAction action : session.actions) {
                if (upTo < 0 || action.number <= upTo) {
                    picked.add(action);
                }
            }
            if (count > 0 && picked.size() > count) {
                picked = picked.subList(picked.size() - (int) count, picked.size());
            }
            for (ChatAction action : picked) {
                replies.add(ucsActionInfo(session, action));
            }
            return replies;
        }
        case 6032: // ack
        case 6035: // read up to
            if (user != null) {
                markRead(user.key, request.fields.longValue(-30961), request.fields.longValue(16514));
            }
            return replies;
        case 6033: { // leave a session
            ChatSession session = sessions.get(request.fields.longValue(-30961));
            if (user == null || session == null || !session.members.contains(user.key)) {
                reply = reply(request, 34);
                reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
                break;
            }
            ChatAction action = addAction(session, ACTION_LEAVE, user.key, -1, "", "", true);
            toUcsMembers(session, ucsActionInfo(session, action));
            session.members.remove((Integer) user.key);
            reply = reply(request, 34);
            reply.fields.putShort(1025, Protocol.RESULT_OK);
            reply.fields.putLong(-30961, session.key);
            break;
        }
        case 3019: { // add a presence member
            reply = reply(request, 20);
            Directory.User member = directory.findByKey(request.fields.integer(1794));
            int result;
            if (user == null || member == null) {
                result = Protocol.RESULT_NOT_FOUND;
            } else if (user.members.contains(member.key)) {
                result = RESULT_ALREADY_MEMBER;
            } else if (user.members.size() >= directory.getInt("presence.max_entries", 100)) {
                result = RESULT_FULL;
            } else {
                user.members.add(member.key);
                result = Protocol.RESULT_OK;
            }
            reply.fields.putShort(1025, result);
            reply.fields.putInt(1793, request.fields.integer(1794));
            break;
        }
        case 3021: // add several presence members: -30970 keys (4 bytes each)
            reply = reply(request, 22);
            reply.fields.putShort(1025, user == null || !request.fields.has(-30970) ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.values.put((short) -30969, addMembers(user, request.fields.bytes(-30970)));
            break;
        case 3025: // delete several presence members: -30970 keys
            reply = reply(request, 26);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.values.put((short) -30969, deleteMembers(user, request.fields.bytes(-30970)));
            break;
        case 5024: { // ICR simple forward register (ImrMsgMaker): 808 condition, 809 destination type, 1794 member key, 3345 number, 360, 774
            reply = reply(request, 25);
            if (user != null) {
                Fields forward = new Fields();
                forward.values.putAll(request.fields.values);
                icrForwards.put(user.key, forward);
                server.log("icr forward of " + user.id + ": " + forward);
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putByte(808, request.fields.integer(808));
            break;
        }
        case 5022: { // ICR simple forward info
            reply = reply(request, 23);
            Fields forward = user == null ? null : icrForwards.get(user.key);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            if (forward != null) {
                reply.fields.values.putAll(forward.values);
                Directory.User member = directory.findByKey(forward.integer(1794));
                reply.fields.putString(1285, member == null ? "" : (member.firstName + " " + member.lastName).trim());
            } else {
                reply.fields.putByte(808, 0);
                reply.fields.putByte(809, 0);
                reply.fields.putString(3345, "");
            }
            reply.fields.putInt(-30972, directory.getInt("pbx.system_key", 1));
            break;
        }
        case 5007: // KTS scenario check
        case 5012: // KTS user forward
            reply = reply(request, request.vendorId + 1);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        case 2017: // which of my info fields I may edit: 1 per editable field id (not the department)
            reply = reply(request, 18);
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            for (int id : new int[] { 3330, 3333, 3335, 3336, 3366, 3367, 3369, 3337, 3338, 3370, 3371, 3340 }) {
                reply.fields.putByte(id, 1);
            }
            reply.fields.putByte(3339, 0);
            break;
        case 3029: { // my info change (PresenceMsgMaker.makeMyInfoChangeReqFromMap)
            reply = reply(request, 30);
            if (user != null) {
                Fields in = request.fields;
                if (in.has(3330)) {
                    user.firstName = in.string(3330);
                    user.lastName = "";
                }
                if (in.has(3366)) {
                    user.cellPhone = in.string(3366);
                }
                if (in.has(3367)) {
                    user.email = in.string(3367);
                }
                if (in.has(3369)) {
                    user.homePhone = in.string(3369);
                }
                if (in.has(3338)) {
                    user.officeName = in.string(3338);
                }
                if (in.has(3370)) {
                    user.officePhone = in.string(3370);
                }
                server.log("my info of " + user.id + " changed: " + in);
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        }
        case 17003: // my picture (3381 the picture bytes)
            reply = reply(request, 4);
            if (user != null && request.fields.has(3381)) {
                user.picture = request.fields.bytes(3381);
                user.pictureId++;
            }
            reply.fields.putShort(1025, user == null || !request.fields.has(3381) ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putInt(1033, user == null ? 0 : user.pictureId);
            break;
        case 17005: // delete my picture
            reply = reply(request, 6);
            if (user != null) {
                user.picture = null;
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        case 3035: // presence group add / delete
        case 3037: // presence group rename
        case 3039: // move a member to a group
            reply = groupRequest(user, request, code);
            break;
        case 3023: // delete a presence member
            reply = reply(request, 24);
            if (user != null) {
                user.members.remove((Integer) request.fields.integer(1794));
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putInt(1793, request.fields.integer(1794));
            break;
        case 3006: // my presence (PresenceMsgMaker.makeMyPresenceChangeRequest: 774 presence, 805 video)
            reply = reply(request, 7);
            if (user != null && request.fields.has(774)) {
                user.imStatus = request.fields.integer(774);
                if (request.fields.has(805)) {
                    user.videoStatus = request.fields.integer(805);
                }
                server.presenceChanged(user);
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            break;
        case 4003: { // recent-log upload or, with field 1187, call statistics
            reply = reply(request, 4);
            if (user != null) {
                String kind = request.fields.has(1187) ? "stats" : "log";
                String line = kind + " type=" + request.fields.integer(775) + " peer=" + request.fields.integer(1794)
                        + " " + request.fields.string(513) + " " + request.fields.string(2817)
                        + (request.fields.has(3372) ? " number=" + request.fields.string(3372) : "");
                logs.computeIfAbsent(user.key, k -> new CopyOnWriteArrayList<>()).add(line);
                server.log("upload from " + user.id + ": " + line);
            }
            reply.fields.putShort(1025, user == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK);
            reply.fields.putByte(1187, request.fields.has(1187) ? 1 : 0);
            break;
        }
        default:
            return null;
        }
        replies.add(reply);
        server.log(client.peer() + " -> " + reply);
        return replies;
    }

    /** UC server presence notify (3/3, the PBX notify's fields) to the UC clients that list the user, and the user's own. */
    void presenceChanged(Directory.User changed, Iterable<Protocol> ucsClients) {
        for (Protocol client : ucsClients) {
            Directory.User owner = client.user();
            if (owner == null || (owner != changed && !owner.members.contains(changed.key))) {
                continue;
            }
            UcsMessage notify = new UcsMessage(3, 3);
            notify.fields.putInt(1794, changed.key);
            notify.fields.putShort(1026, 1);
            notify.fields.putShort(1027, 1);
            notify.fields.putByte(262, 1);
            notify.fields.putByte(774, changed.imStatus);
            notify.fields.putByte(800, changed.phoneStatus);
            notify.fields.putByte(805, changed.videoStatus);
            notify.fields.putString(3414, changed.todayMessage);
            client.sendMessage(notify);
        }
    }

    // ---- presence groups (UC server side; the SOAP service answers them too) ----

    private final Map<Integer, Map<Integer, String>> groups = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, Integer>> memberGroups = new ConcurrentHashMap<>();

    /** The user's groups: "user.<id>.groups=key:name,..." at first, default 1 "Colleagues". */
    Map<Integer, String> groupsOf(Directory.User owner) {
        return groups.computeIfAbsent(owner.key, k -> {
            Map<Integer, String> map = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
            String line = directory.get("user." + owner.id + ".groups", "1:" + directory.get("presence.default_group", "Colleagues"));
            for (String part : line.split(",")) {
                String[] kv = part.split(":", 2);
                try {
                    if (kv.length == 2 && Integer.parseInt(kv[0].trim()) > 0) {
                        map.put(Integer.parseInt(kv[0].trim()), kv[1].trim());
                    }
                } catch (NumberFormatException e) {
                    // not a group
                }
            }
            return map;
        });
    }

    /** A member's group: moved here (3/39), else "user.<id>.group.<member key>", else the first group. */
    int groupOf(Directory.User owner, int memberKey) {
        Integer moved = memberGroups.computeIfAbsent(owner.key, k -> new ConcurrentHashMap<>()).get(memberKey);
        Map<Integer, String> mine = groupsOf(owner);
        if (moved != null && (moved == 0 || mine.containsKey(moved))) {
            return moved;
        }
        String given = directory.get("user." + owner.id + ".group." + memberKey, null);
        if (given != null) {
            try {
                return Integer.parseInt(given.trim());
            } catch (NumberFormatException e) {
                // the first group
            }
        }
        synchronized (mine) {
            return mine.isEmpty() ? 0 : mine.keySet().iterator().next();
        }
    }

    /** 3/35 add (773 = 0) or delete (1) a group, 3/37 rename, 3/39 move a member. */
    private UcsMessage groupRequest(Directory.User user, UcsMessage request, int code) {
        Fields in = request.fields;
        UcsMessage reply = reply(request, request.vendorId + 1);
        if (user == null) {
            reply.fields.putShort(1025, Protocol.RESULT_NOT_FOUND);
            return reply;
        }
        Map<Integer, String> mine = groupsOf(user);
        int key = in.integer(-30967);
        String name = in.string(3405);
        int result = Protocol.RESULT_OK;
        synchronized (mine) {
            if (code == 3035 && in.integer(773) == 0) {
                if (mine.containsValue(name)) {
                    result = RESULT_ALREADY_MEMBER;
                } else {
                    key = 1;
                    for (Integer used : mine.keySet()) {
                        key = Math.max(key, used + 1);
                    }
                    mine.put(key, name);
                }
            } else if (code == 3035) {
                result = mine.remove(key) == null ? Protocol.RESULT_NOT_FOUND : Protocol.RESULT_OK;
            } else if (code == 3037) {
                result = mine.containsKey(key) ? Protocol.RESULT_OK : Protocol.RESULT_NOT_FOUND;
                if (result == Protocol.RESULT_OK) {
                    mine.put(key, name);
                }
            } else {
                int member = in.integer(1794);
                result = (key == 0 || mine.containsKey(key)) && user.members.contains(member)
                        ? Protocol.RESULT_OK : Protocol.RESULT_NOT_FOUND;
                if (result == Protocol.RESULT_OK) {
                    memberGroups.computeIfAbsent(user.key, k -> new ConcurrentHashMap<>()).put(member, key);
                }
                reply.fields.putInt(1794, member);
            }
        }
        server.log("group " + code + " of " + user.id + ": key " + key + " [" + name + "] -> " + result);
        reply.fields.putShort(1025, result);
        if (in.has(773)) {
            reply.fields.putByte(773, in.integer(773));
        }
        reply.fields.putInt(-30967, key);
        reply.fields.putString(3405, name == null ? mine.getOrDefault(key, "") : name);
        return reply;
    }

    /** Adds the members (4-byte keys); key_and_data: per key the key and a 2-byte result. */
    private byte[] addMembers(Directory.User user, byte[] keys) {
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(keys == null ? 0 : keys.length / 4 * 6);
        if (user == null || keys == null) {
            return out.array();
        }
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(keys);
        while (in.remaining() >= 4) {
            int key = in.getInt();
            int one;
            if (directory.findByKey(key) == null) {
                one = Protocol.RESULT_NOT_FOUND;
            } else if (user.members.contains(key)) {
                one = RESULT_ALREADY_MEMBER;
            } else if (user.members.size() >= directory.getInt("presence.max_entries", 100)) {
                one = RESULT_FULL;
            } else {
                user.members.add(key);
                one = Protocol.RESULT_OK;
            }
            out.putInt(key).putShort((short) one);
        }
        return out.array();
    }

    /** Deletes the members (4-byte keys); key_and_data as for the add, results 0. */
    private byte[] deleteMembers(Directory.User user, byte[] keys) {
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(keys == null ? 0 : keys.length / 4 * 6);
        if (user == null || keys == null) {
            return out.array();
        }
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(keys);
        while (in.remaining() >= 4) {
            int key = in.getInt();
            user.members.remove((Integer) key);
            out.putInt(key).putShort((short) 0);
        }
        return out.array();
    }

    private static int otherMember(ChatSession session, int me) {
        for (Integer key : session.members) {
            if (key != me) {
                return key;
            }
        }
        return -1;
    }

    List<String> logsOf(int userKey) {
        return logs.getOrDefault(userKey, new ArrayList<>());
    }

    private static UcsMessage reply(UcsMessage request, int vendorId) {
        UcsMessage reply = new UcsMessage(request.moduleId, vendorId);
        reply.protocolVersion = request.protocolVersion;
        reply.messageType = request.messageType;
        reply.destinationId = request.destinationId;
        reply.subType = request.subType;
        reply.sequenceNumber = request.sequenceNumber;
        reply.checksum = request.checksum;
        return reply;
    }
}
