/*
 * Stand-in server: the PBX's call switching, plainly. Phones register on the call-signalling port
 * (the line protocol of the app-side stand-in stubs/standin/voip/CallSignalling: one command a
 * line, TAB between fields) with their user id and password; a dialled number is matched against
 * the users' extension or id; the switch rings the called phone, connects the call when it
 * answers and releases both sides when either hangs up. It also relays DTMF and hold, makes blind
 * transfers, adds parties to a conference, tells two parties who both want video where to
 * send it (the video itself goes between the phones) and hands short messages (SMS) on. The PBX's CallExt frames (13/1 transfer, 13/3
 * hold) arrive through Protocol and act on the same calls. No media is switched.
 */
package standin.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class Calls {
    private final StandInServer server;
    private final Directory directory;
    private final ServerSocket listener;
    /** Registered phones by user key (the last registration of a user wins). */
    private final Map<Integer, Line> lines = new ConcurrentHashMap<>();
    private final AtomicInteger nextCallId = new AtomicInteger(100);
    private volatile boolean closed = false;

    /** One registered phone. */
    final class Line {
        final Socket socket;
        final OutputStream out;
        final String peer;
        Directory.User user;
        Call call;

        Line(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.peer = "call " + socket.getRemoteSocketAddress();
        }

        void send(String... fields) {
            String line = String.join("\t", fields);
            try {
                synchronized (out) {
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                server.log(peer + " -> " + line);
            } catch (IOException e) {
                server.log(peer + " send failed: " + e);
            }
        }
    }

    /** A call: the caller and the called parties; a conference has more than two. */
    final class Call {
        final int id = nextCallId.incrementAndGet();
        final List<Line> parties = new CopyOnWriteArrayList<>();
        /** The video receive (RTP) port of each party sending video. */
        final Map<Line, Integer> video = new ConcurrentHashMap<>();
        boolean connected;

        Line other(Line line) {
            for (Line party : parties) {
                if (party != line) {
                    return party;
                }
            }
            return null;
        }
    }

    Calls(StandInServer server, String host, int port) throws IOException {
        this.server = server;
        this.directory = server.directory();
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        Thread accept = new Thread(this::acceptLoop, "standin-calls");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void close() {
        closed = true;
        try {
            listener.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Line line : lines.values()) {
            try {
                line.socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                Thread t = new Thread(() -> serve(socket), "standin-call-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!closed) {
                    server.log("calls accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        Line line;
        try {
            line = new Line(socket);
        } catch (IOException e) {
            return;
        }
        server.log(line.peer + " connected");
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String text;
            while ((text = in.readLine()) != null) {
                if (!text.isEmpty()) {
                    server.log(line.peer + " <- " + text);
                    onCommand(line, text.split("\t", -1));
                }
            }
        } catch (IOException e) {
            if (!closed) {
                server.log(line.peer + " dropped: " + e);
            }
        } finally {
            synchronized (this) {
                if (line.call != null) {
                    release(line, "network");
                }
                if (line.user != null && lines.get(line.user.key) == line) {
                    lines.remove(line.user.key);
                }
            }
            server.log(line.peer + " closed");
        }
    }

    private synchronized void onCommand(Line line, String[] f) {
        String command = f[0];
        if ("REGISTER".equals(command)) {
            Directory.User user = directory.findUser(arg(f, 1));
            if (user == null || !user.password.equals(arg(f, 2))) {
                line.send("DENIED", user == null ? "not_registered" : "password");
                return;
            }
            line.user = user;
            lines.put(user.key, line);
            // the PBX's system type (VersionConfig.PbxType ordinal; 10 is UCP, a UC PBX)
            line.send("REGISTERED", String.valueOf(user.key), String.valueOf(directory.getInt("pbx.type", 10)),
                    numberOf(user));
            // the PBX's station groups (the phone stack's station group info), from the data file
            for (String group : directory.get("pbx.station_groups", "").split(",")) {
                String[] g = group.split(":", 3);
                if (g.length == 3) {
                    line.send("STNGROUP", g[0].trim(), g[1].trim(), g[2].trim());
                }
            }
            return;
        }
        if (line.user == null) {
            line.send("DENIED", "not_registered");
            return;
        }
        switch (command) {
        case "DIAL":
            dial(line, arg(f, 1));
            break;
        case "ANSWER":
            answer(line);
            break;
        case "RELEASE":
            if (line.call != null) {
                release(line, line.call.connected ? "normal" : "rejected");
            }
            break;
        case "DTMF":
            if (line.call != null && line.call.connected) {
                for (Line party : line.call.parties) {
                    if (party != line) {
                        party.send("DTMF", String.valueOf(line.call.id), arg(f, 1));
                    }
                }
            }
            break;
        case "HOLD":
            hold(line, "1".equals(arg(f, 1)));
            break;
        case "TRANSFER":
            transfer(line, arg(f, 1));
            break;
        case "INVITE":
            invite(line, arg(f, 1));
            break;
        case "VIDEO":
            video(line, "1".equals(arg(f, 1)), arg(f, 2));
            break;
        case "SMS": {
            // a short message to a registered phone is handed on; other numbers can't be reached
            Directory.User called = findNumber(arg(f, 1));
            Line target = called == null ? null : lines.get(called.key);
            if (target != null && target != line) {
                target.send("SMS", numberOf(line.user), nameOf(line.user), String.valueOf(line.user.key), arg(f, 2));
            }
            line.send("SMSRESULT", target != null && target != line ? "1" : "0");
            break;
        }
        default:
            server.log(line.peer + " unknown call command " + command);
        }
    }

    private static String arg(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private Directory.User findNumber(String number) {
        String digits = number == null ? "" : number.trim();
        for (Directory.User user : directory.allUsers()) {
            if (digits.equals(user.extension) || digits.equals(user.id)) {
                return user;
            }
        }
        return null;
    }

    private static String nameOf(Directory.User user) {
        return (user.firstName + " " + user.lastName).trim();
    }

    private static String numberOf(Directory.User user) {
        return user.extension.isEmpty() ? user.id : user.extension;
    }

    /** Rings the called phone; the caller hears ringback, or is released when it can't ring. */
    private void dial(Line caller, String number) {
        if (caller.call != null) {
            caller.send("RELEASED", "0", "busy");
            return;
        }
        Call call = new Call();
        call.parties.add(caller);
        caller.call = call;
        Directory.User called = findNumber(number);
        caller.send("PROCEEDING", String.valueOf(call.id), number,
                called == null ? "" : nameOf(called), called == null ? "-1" : String.valueOf(called.key));
        Line target = called == null ? null : lines.get(called.key);
        if (called == null) {
            release(caller, "not_found");
        } else if (target == null || target == caller) {
            release(caller, "unavailable");
        } else if (target.call != null) {
            release(caller, "busy");
        } else {
            ring(call, caller.user, target);
            caller.send("RINGBACK", String.valueOf(call.id));
        }
    }

    private void ring(Call call, Directory.User from, Line target) {
        call.parties.add(target);
        target.call = call;
        target.send("INCOMING", String.valueOf(call.id), numberOf(from), nameOf(from), String.valueOf(from.key));
    }

    private void answer(Line line) {
        Call call = line.call;
        if (call == null) {
            return;
        }
        if (call.connected) {
            joinIfInvited(line);
            return;
        }
        call.connected = true;
        for (Line party : call.parties) {
            party.send("CONNECTED", String.valueOf(call.id));
        }
    }

    /** Ends the call for every party ("rejected" when the called phone refuses to answer). */
    private void release(Line line, String cause) {
        Call call = line.call;
        if (call == null) {
            return;
        }
        List<Line> parties = new ArrayList<>(call.parties);
        if (call.connected && parties.size() > 2) {
            // a conference party leaves; the others stay connected
            call.parties.remove(line);
            line.call = null;
            line.send("RELEASED", String.valueOf(call.id), cause);
            for (Line party : call.parties) {
                Line stays = call.parties.size() == 2 ? call.other(party) : null;
                if (stays == null) {
                    party.send("CONFERENCE", String.valueOf(call.id), String.valueOf(call.parties.size()));
                } else { // back to a call of two: each is told who the other one is
                    party.send("CONFERENCE", String.valueOf(call.id), "2", numberOf(stays.user), nameOf(stays.user),
                            String.valueOf(stays.user.key));
                }
            }
            return;
        }
        for (Line party : parties) {
            party.call = null;
            party.send("RELEASED", String.valueOf(call.id), cause);
        }
        call.parties.clear();
    }

    /** Returns false when the line has no connected call. */
    private boolean hold(Line line, boolean on) {
        Call call = line.call;
        if (call == null || !call.connected) {
            return false;
        }
        for (Line party : call.parties) {
            if (party != line) {
                party.send("HOLD", String.valueOf(call.id), on ? "1" : "0");
            }
        }
        return true;
    }

    /**
     * Blind transfer: the transferring phone leaves, its party is rung through to the number.
     * Returns false when there is nothing to transfer or nobody to ring.
     */
    private boolean transfer(Line line, String number) {
        Call call = line.call;
        Line party = call == null ? null : call.other(line);
        Directory.User called = findNumber(number);
        Line target = called == null ? null : lines.get(called.key);
        if (party == null || target == null || target.call != null || target == party) {
            return false;
        }
        call.parties.remove(line);
        line.call = null;
        line.send("RELEASED", String.valueOf(call.id), "transferred");
        call.parties.remove(party);
        Call next = new Call();
        next.parties.add(party);
        party.call = next;
        party.send("TRANSFERRED", String.valueOf(next.id), numberOf(called), nameOf(called), String.valueOf(called.key));
        ring(next, party.user, target);
        return true;
    }

    /**
     * Video: the first party asking makes the other one asked (VIDEOASK); once both want it, each
     * is told the other's receive port (VIDEOCONNECT). VIDEO 0 stops it for both, or refuses the
     * other's request (the asker gets VIDEOSTOP).
     */
    private void video(Line line, boolean on, String port) {
        Call call = line.call;
        Line other = call == null ? null : call.other(line);
        if (call == null || !call.connected || other == null) {
            return;
        }
        if (!on) {
            // a stop, or a refusal of the other's request: the other one is told either way
            boolean was = call.video.remove(line) != null;
            if (call.video.remove(other) != null || was) {
                other.send("VIDEOSTOP", String.valueOf(call.id));
            }
            return;
        }
        int rtpPort;
        try {
            rtpPort = Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return;
        }
        call.video.put(line, rtpPort);
        Integer otherPort = call.video.get(other);
        if (otherPort == null) {
            other.send("VIDEOASK", String.valueOf(call.id));
            return;
        }
        String host = server.host();
        line.send("VIDEOCONNECT", String.valueOf(call.id), host, String.valueOf(otherPort));
        other.send("VIDEOCONNECT", String.valueOf(call.id), host, String.valueOf(rtpPort));
    }

    /** Conference: rings one more party into the line's connected call. */
    private void invite(Line line, String number) {
        Call call = line.call;
        Directory.User called = findNumber(number);
        Line target = called == null ? null : lines.get(called.key);
        if (call == null || !call.connected || target == null || target.call != null) {
            line.send("CONFERENCE", call == null ? "0" : String.valueOf(call.id),
                    call == null ? "0" : String.valueOf(call.parties.size()));
            return;
        }
        call.parties.add(target);
        target.call = call;
        target.send("INCOMING", String.valueOf(call.id), numberOf(line.user), nameOf(line.user), String.valueOf(line.user.key));
    }

    /** Answers the conference invitation (ANSWER on a call that is already connected). */
    private void joinIfInvited(Line line) {
        Call call = line.call;
        if (call != null && call.connected) {
            for (Line party : call.parties) {
                party.send("CONNECTED", String.valueOf(call.id));
                party.send("CONFERENCE", String.valueOf(call.id), String.valueOf(call.parties.size()));
            }
        }
    }

    // ---- the mobile call services (web/WebTaskThread POST /ipecs_svc), handed over by Mex ----

    /**
     * Callback (the PBX calls the user's mobile, then the destination) and call-through (the user
     * dials the PBX's access number from the mobile, the PBX dials the destination) are taken
     * when both numbers are there: 100, else 104. The mobile legs can't be switched here; the
     * request is only logged.
     */
    int onCallService(Directory.User user, String service, String mobile, String destination) {
        boolean ok = user != null && !mobile.isEmpty() && !destination.isEmpty();
        server.log("calls " + service + " [" + (user == null ? "-" : user.id) + "] mobile [" + mobile
                + "] destination [" + destination + "] -> " + (ok ? "taken" : "refused"));
        return ok ? 100 : 104;
    }

    // ---- the PBX's CallExt frames (mfc 13), handed over by Protocol ----

    /** Answers 13/1 (transfer) and 13/3 (hold/unhold) for the user logged in on the PBX link. */
    synchronized PbxFrame onPbxFrame(Directory.User user, PbxFrame request) {
        if (request.mfc != 13 || (request.sfc != 1 && request.sfc != 3)) {
            return null;
        }
        Line line = user == null ? null : lines.get(user.key);
        PbxFrame reply = new PbxFrame(13, request.sfc + 1);
        reply.callId = request.callId;
        boolean ok;
        if (request.sfc == 1) {
            ok = line != null && transfer(line, request.fields.string(3479));
        } else {
            int holdType = request.fields.integer(834);
            ok = line != null && hold(line, holdType == 2);
            reply.fields.putByte(834, holdType);
        }
        reply.fields.putShort(1025, ok ? Protocol.RESULT_OK : Protocol.RESULT_NOT_FOUND);
        return reply;
    }
}
