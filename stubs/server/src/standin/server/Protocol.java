/*
 * Stand-in server: answers the requests of the app's PBX frames (UcPbxManager login steps, ping,
 * OAM/settings, logout, presence and today-message changes) and of its UC server messages (login,
 * OAM, ping, logout). One instance per client connection; call switching is not simulated.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Protocol {
    /** CryptoUtils.encryptPasswordUCP is called with this seed by the app's PBX login. */
    static final int PASSWORD_SEED = 5588;
    /** Login failure reasons the app knows (IntroActivity: 9 password mismatch, 10 id not registered). */
    static final int RESULT_OK = 0;
    static final int RESULT_NOT_FOUND = 1;
    static final int RESULT_PASSWORD_MISMATCH = 9;
    static final int RESULT_ID_NOT_REGISTERED = 10;

    private final StandInServer server;
    private final Directory directory;
    private final String peer;
    private final FrameSender sender;
    private Directory.User user;

    /** Sends a frame to this client outside a request/reply exchange (presence notifies). */
    interface FrameSender {
        void send(PbxFrame frame) throws java.io.IOException;
    }

    /** Sends a UC server message to this client outside a request/reply exchange (chat relay). */
    interface MessageSender {
        void send(UcsMessage message) throws java.io.IOException;
    }

    private MessageSender messageSender;

    void setMessageSender(MessageSender messageSender) {
        this.messageSender = messageSender;
    }

    String peer() {
        return peer;
    }

    /** Sends a frame to this PBX client now (relayed chat, notes); false when it can't. */
    boolean sendFrame(PbxFrame frame) {
        if (sender == null) {
            return false;
        }
        try {
            sender.send(frame);
            server.log(peer + " -> " + frame);
            return true;
        } catch (java.io.IOException e) {
            server.log(peer + " send failed: " + e);
            return false;
        }
    }

    /** Sends a message to this UC server client now (relayed chat); false when it can't. */
    boolean sendMessage(UcsMessage message) {
        if (messageSender == null) {
            return false;
        }
        try {
            messageSender.send(message);
            server.log(peer + " -> " + message);
            return true;
        } catch (java.io.IOException e) {
            server.log(peer + " send failed: " + e);
            return false;
        }
    }

    Protocol(StandInServer server, String peer) {
        this(server, peer, null);
    }

    Protocol(StandInServer server, String peer, FrameSender sender) {
        this.server = server;
        this.directory = server.directory();
        this.peer = peer;
        this.sender = sender;
    }

    /**
     * Tells this client that a user in its presence list (or its own user) changed presence
     * (PBX presence notify, mfc/sfc 3/3).
     */
    void notifyPresence(Directory.User changed) {
        if (sender == null || user == null || (changed != user && !user.members.contains(changed.key))) {
            return;
        }
        PbxFrame notify = new PbxFrame(3, 3);
        notify.fields.putInt(1794, changed.key);
        notify.fields.putShort(1026, 1);
        notify.fields.putShort(1027, 1);
        notify.fields.putByte(262, 1);
        notify.fields.putByte(774, changed.imStatus);
        notify.fields.putByte(800, changed.phoneStatus);
        notify.fields.putByte(805, changed.videoStatus);
        notify.fields.putString(3414, changed.todayMessage);
        try {
            sender.send(notify);
            server.log(peer + " -> " + notify);
        } catch (java.io.IOException e) {
            server.log(peer + " notify failed: " + e);
        }
    }

    Directory.User user() {
        return user;
    }

    // ---- PBX ----

    List<PbxFrame> onPbxFrame(PbxFrame request) {
        server.log(peer + " <- " + request);
        server.pbxRequests.add(request.mfc + "/" + request.sfc);
        List<PbxFrame> replies = new ArrayList<>();
        int code = request.mfc * 1000 + request.sfc;
        PbxFrame reply;
        switch (code) {
        case 1001: // login
            reply = reply(request, 2);
            fillLogin(reply.fields, request.fields.string(3329), request.fields.bytes(2305));
            server.pbxLoginDomains.add(request.fields.string(3443));
            break;
        case 1011: // logout
            reply = reply(request, 12);
            reply.fields.putShort(1025, RESULT_OK);
            server.log(peer + " logout " + (user == null ? "-" : user.id));
            user = null;
            break;
        case 1019: // ping
            server.pings.incrementAndGet();
            if (!server.answersPings()) {
                return replies;
            }
            reply = reply(request, 20);
            reply.fields.putShort(1025, user == null ? RESULT_NOT_FOUND : RESULT_OK);
            break;
        case 1021: // OAM values
            reply = reply(request, 22);
            fillOam(reply.fields);
            break;
        case 1025: // push server setting
            reply = reply(request, 26);
            fillPushSetting(request.fields, reply.fields, "pbx");
            break;
        case 1029: // device push setting
            reply = reply(request, 30);
            checkPushSetting(request.fields, reply.fields, "pbx");
            break;
        case 11052: // audio setting
            reply = reply(request, 53);
            reply.fields.putShort(1025, RESULT_OK);
            reply.fields.putByte(1125, directory.getInt("audio.mode", 0));
            break;
        case 11050: // LDAP servers: the one of the data file ("ldap.server.name"), else none
            reply = reply(request, 51);
            String ldapName = directory.get("ldap.server.name", null);
            if (ldapName == null) {
                reply.fields.putShort(1025, RESULT_NOT_FOUND);
                reply.fields.putShort(1026, 0);
                break;
            }
            reply.fields.putShort(1025, RESULT_OK);
            reply.fields.putShort(1026, 1);
            reply.fields.putShort(1027, 1);
            reply.fields.putInt(-30965, 1);
            reply.fields.putString(3408, ldapName);
            reply.fields.putString(3409, server.host());
            reply.fields.putByte(297, directory.getInt("ldap.server.login", 0)); // login id and password asked
            reply.fields.putByte(298, 0);
            reply.fields.putByte(299, directory.getInt("ldap.server.ssl", 0));
            reply.fields.putShort(1100, 389);
            reply.fields.putShort(1101, 10);
            reply.fields.putShort(1102, 100);
            reply.fields.putString(3410, directory.get("ldap.server.base", "dc=example,dc=com"));
            break;
        case 2015: // admin message
            reply = reply(request, 16);
            fillAdminMessage(reply.fields);
            break;
        case 3006: // my presence change
            reply = reply(request, 7);
            storePresence(request.fields);
            reply.fields.putShort(1025, user == null ? RESULT_NOT_FOUND : RESULT_OK);
            return replyThenNotify(replies, reply, user != null);
        case 2011: // my password change
            reply = reply(request, 12);
            reply.fields.putShort(1025, changePassword(request.fields.bytes(2305)) ? RESULT_OK : RESULT_NOT_FOUND);
            break;
        case 3019: { // add a presence member
            reply = reply(request, 20);
            Directory.User member = directory.findByKey(request.fields.integer(1794));
            if (user != null && member != null) {
                user.members.add(member.key);
            }
            fillMember(reply.fields, member);
            break;
        }
        case 3023: // delete a presence member
            reply = reply(request, 24);
            if (user != null) {
                user.members.remove(request.fields.integer(1794));
            }
            reply.fields.putShort(1025, user == null ? RESULT_NOT_FOUND : RESULT_OK);
            reply.fields.putInt(1793, request.fields.integer(1794));
            break;
        case 3031: { // today message change
            reply = reply(request, 32);
            boolean stored = storeTodayMessage(request.fields);
            reply.fields.putShort(1025, stored ? RESULT_OK : RESULT_NOT_FOUND);
            if (user != null) {
                reply.fields.putString(3414, user.todayMessage);
            }
            return replyThenNotify(replies, reply, stored);
        }
        default:
            reply = server.calls().onPbxFrame(user, request); // call control (Calls)
            if (reply != null) {
                break;
            }
            List<PbxFrame> answered = server.features().onPbx(this, request); // chat, notes, VM, LDAP (Features)
            if (answered != null) {
                return answered;
            }
            server.log(peer + " not handled by the stand-in: " + request.mfc + "/" + request.sfc);
            return replies;
        }
        replies.add(reply);
        server.log(peer + " -> " + reply);
        return replies;
    }

    /** The reply goes out first, then the presence notifies to the other clients. */
    private List<PbxFrame> replyThenNotify(List<PbxFrame> replies, PbxFrame reply, boolean changed) {
        server.log(peer + " -> " + reply);
        if (sender == null) {
            replies.add(reply);
            return replies;
        }
        try {
            sender.send(reply);
        } catch (java.io.IOException e) {
            server.log(peer + " reply failed: " + e);
            return replies;
        }
        if (changed) {
            server.presenceChanged(user);
        }
        return replies;
    }

    private static PbxFrame reply(PbxFrame request, int sfc) {
        PbxFrame reply = new PbxFrame(request.mfc, sfc);
        reply.callId = request.callId;
        return reply;
    }

    // ---- UC server ----

    List<UcsMessage> onUcsMessage(UcsMessage request) {
        server.log(peer + " <- " + request);
        server.ucsRequests.add(request.moduleId + "/" + request.vendorId);
        List<UcsMessage> replies = new ArrayList<>();
        int code = request.moduleId * 1000 + request.vendorId;
        UcsMessage reply;
        switch (code) {
        case 1001: // login
            reply = reply(request, 2);
            String id = request.fields.string(1281);
            if (directory.findUser(id) == null) {
                id = request.fields.string(3329);
            }
            fillLogin(reply.fields, id, Passwords.fromHex(request.fields.string(2305)));
            for (Short field : request.fields.values.keySet()) {
                server.ucsLoginTexts.add(request.fields.string(field));
            }
            if (user != null) {
                reply.fields.putString(3488, directory.get("ucs.version", "stand-in 1.0")); // the UC server's version
            }
            break;
        case 1011:
            reply = reply(request, 12);
            reply.fields.putShort(1025, RESULT_OK);
            server.log(peer + " logout " + (user == null ? "-" : user.id));
            user = null;
            break;
        case 1019:
            server.pings.incrementAndGet();
            if (!server.answersPings()) {
                return replies;
            }
            reply = reply(request, 20);
            storePresence(request.fields);
            reply.fields.putShort(1025, user == null ? RESULT_NOT_FOUND : RESULT_OK);
            break;
        case 1021:
            reply = reply(request, 22);
            fillOam(reply.fields);
            break;
        case 2015: // admin message
            reply = reply(request, 16);
            fillAdminMessage(reply.fields);
            break;
        case 1023: // server data sequence
            reply = reply(request, 24);
            reply.fields.putShort(1025, RESULT_OK);
            break;
        case 1025: // push server setting
            reply = reply(request, 26);
            fillPushSetting(request.fields, reply.fields, "ucs");
            break;
        case 1029: // device push setting
            reply = reply(request, 30);
            checkPushSetting(request.fields, reply.fields, "ucs");
            break;
        case 1027: // push token update
            reply = reply(request, 28);
            reply.fields.putShort(1025, user == null ? RESULT_NOT_FOUND : RESULT_OK);
            break;
        case 3031: {
            reply = reply(request, 32);
            boolean todayStored = storeTodayMessage(request.fields);
            reply.fields.putShort(1025, todayStored ? RESULT_OK : RESULT_NOT_FOUND);
            if (todayStored) {
                server.presenceChanged(user); // 3/3 to the PBX and UC clients that list the user
            }
            break;
        }
        default:
            List<UcsMessage> featured = server.features().onUcs(this, request); // chat, notes, logs (Features)
            if (featured != null) {
                return featured;
            }
            server.log(peer + " not handled by the stand-in: " + request.moduleId + "/" + request.vendorId);
            return replies;
        }
        replies.add(reply);
        server.log(peer + " -> " + reply);
        return replies;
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

    // ---- shared ----

    private void fillLogin(Fields out, String id, byte[] scrambledPassword) {
        Directory.User found = directory.findUser(id);
        if (found == null) {
            server.log(peer + " login [" + id + "] : id not registered");
            out.putShort(1025, RESULT_ID_NOT_REGISTERED);
            return;
        }
        if (!Passwords.matchesUcp(scrambledPassword, found.password, PASSWORD_SEED)) {
            server.log(peer + " login [" + id + "] : password mismatch");
            out.putShort(1025, RESULT_PASSWORD_MISMATCH);
            return;
        }
        user = found;
        server.logins.incrementAndGet();
        server.log(peer + " login [" + id + "] : ok, key " + found.key);
        String host = server.host();
        out.putShort(1025, RESULT_OK);
        out.putInt(1793, found.key);
        out.putString(3330, found.firstName);
        out.putString(3332, found.lastName);
        out.putString(3333, "");
        out.putString(3334, found.extension);
        out.putString(3366, found.cellPhone);
        out.putString(3367, found.email);
        out.putString(3369, found.homePhone);
        out.putString(3370, found.officePhone);
        out.putString(3338, found.officeName);
        out.putString(3339, found.department);
        out.putString(3476, found.position);
        out.putString(3414, found.todayMessage);
        out.putString(3441, host);
        out.putString(3478, String.valueOf(server.webPort()));
        out.putString(3387, host);
        out.putString(3417, host);
        out.putString(3418, "");
        out.putString(3378, directory.get("pbx.version", "stand-in 1.0"));
        out.putInt(835, directory.getInt("pbx.system_id", 1));
        out.putInt(-30972, directory.getInt("pbx.system_key", 1));
        out.putShort(1112, directory.getInt("timezone.offset", 0));
        out.putString(3423, directory.get("timezone.region", "UTC"));
        out.putByte(361, 0);
        out.putInt(1172, directory.getInt("ping.interval", 600));
        out.putInt(1173, directory.getInt("ping.out_count", 3));
    }

    private void fillMember(Fields out, Directory.User member) {
        if (user == null || member == null) {
            out.putShort(1025, RESULT_NOT_FOUND);
            return;
        }
        out.putShort(1025, RESULT_OK);
        out.putInt(1793, member.key);
        out.putString(3329, member.id);
        out.putString(3330, member.firstName);
        out.putString(3334, member.extension);
        out.putString(3338, member.officeName);
        out.putString(3339, member.department);
        out.putString(3366, member.cellPhone);
        out.putString(3367, member.email);
        out.putString(3369, member.homePhone);
        out.putString(3370, member.officePhone);
        out.putString(3371, "");
        out.putByte(281, member.imStatus);
        out.putByte(292, member.phoneStatus);
        out.putInt(1033, 0);
    }

    private boolean changePassword(byte[] field) {
        if (user == null || field == null) {
            return false;
        }
        user.password = Passwords.unscramble(field, PASSWORD_SEED);
        server.log(peer + " password of " + user.id + " changed");
        return true;
    }

    private void fillOam(Fields out) {
        out.putShort(1025, RESULT_OK);
        out.putShort(1071, directory.getInt("presence.max_entries", 100));
        for (Map.Entry<Integer, Integer> flag : directory.oamFlags().entrySet()) {
            out.putByte(flag.getKey(), flag.getValue());
        }
    }

    /** 1/25 → 1/26: the asked setting (1194) with this server's unique id (3510) from the data file. */
    private void fillPushSetting(Fields in, Fields out, String side) {
        out.putShort(1025, RESULT_OK);
        out.putInt(1194, in.integer(1194));
        out.putString(3510, directory.get(side + ".unique_id", ""));
    }

    /** 1/29 → 1/30: the device push setting is taken for the logged-in user when 3510 names this server. */
    private void checkPushSetting(Fields in, Fields out, String side) {
        boolean ours = user != null && directory.get(side + ".unique_id", "").equals(in.string(3510));
        out.putShort(1025, ours ? RESULT_OK : RESULT_NOT_FOUND);
    }

    private void fillAdminMessage(Fields out) {
        String subject = directory.get("admin.subject", null);
        if (subject == null) {
            out.putShort(1025, RESULT_NOT_FOUND);
            return;
        }
        Date now = new Date();
        out.putShort(1025, RESULT_OK);
        out.putShort(1026, 1);
        out.putShort(1027, 1);
        // a fixed date and time keep the app from logging the same message again at each login
        out.putString(513, directory.get("admin.date", new SimpleDateFormat("yyyy-MM-dd").format(now)));
        out.putString(2817, directory.get("admin.time", new SimpleDateFormat("HH:mm:ss").format(now)));
        out.putString(3411, subject);
        out.putString(3412, directory.get("admin.message", ""));
    }

    private void storePresence(Fields in) {
        if (user == null) {
            return;
        }
        if (in.has(774)) {
            user.imStatus = in.integer(774);
        }
        if (in.has(800)) {
            user.phoneStatus = in.integer(800);
        }
        if (in.has(805)) {
            user.videoStatus = in.integer(805);
        }
    }

    private boolean storeTodayMessage(Fields in) {
        if (user == null || !in.has(3414)) {
            return false;
        }
        user.todayMessage = in.string(3414);
        server.log(peer + " today message of " + user.id + " [" + user.todayMessage + "]");
        return true;
    }
}
