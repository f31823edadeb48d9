/*
 * Stand-in server self test: starts the server on free 127.0.0.1 ports with the given data file,
 * runs the PBX login steps (TCP and UDP) and a UC server login, checks a wrong password fails,
 * and exits non-zero on any mismatch.
 * Run: java -cp target/standin-server standin.server.SelfTest [stubs/server/users.properties]
 */
package standin.server;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;

public final class SelfTest {
    private static int failures = 0;

    public static void main(String[] args) throws Exception {
        String data = args.length > 0 ? args[0] : "stubs/server/users.properties";
        try (StandInServer server = StandInServer.start(Paths.get(data), "127.0.0.1", 0, 0)) {
            server.setVerbose(false);
            pbxTcp(server, "1001", "1234", Protocol.RESULT_OK);
            pbxTcp(server, "1001", "wrong", Protocol.RESULT_PASSWORD_MISMATCH);
            pbxTcp(server, "9999", "1234", Protocol.RESULT_ID_NOT_REGISTERED);
            pbxUdp(server, "1002", "5678");
            ucs(server, "1003", "abcd", Protocol.RESULT_OK);
            ucs(server, "1003", "x", Protocol.RESULT_PASSWORD_MISMATCH);
            web(server);
            failures += FeatureSelfTest.run(server); // chat, notes, voice mail, LDAP, SOAP (Features, Soap)
            failures += HttpStressCheck.run(server); // 250 SOAP POSTs, sequential and concurrent (HttpClose)
            failures += LdapSelfTest.run(data); // the app's LDAP filter, LDAP login (ldap.server.login)
        }
        System.out.println(failures == 0 ? "SELFTEST OK" : "SELFTEST FAILED: " + failures);
        System.exit(failures == 0 ? 0 : 1);
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            failures++;
            System.out.println("FAIL " + what);
        }
    }

    private static PbxFrame loginFrame(String id, String password) {
        PbxFrame login = new PbxFrame(1, 1);
        login.fields.putByte(259, 0).putString(3329, id);
        short[] scrambled = Passwords.scramble(password, Protocol.PASSWORD_SEED);
        byte[] field = new byte[scrambled.length + 1];
        field[0] = (byte) 0xFA;
        for (int i = 0; i < scrambled.length; i++) {
            field[i + 1] = (byte) scrambled[i];
        }
        login.fields.values.put((short) 2305, field);
        return login;
    }

    private static PbxFrame exchange(DataInputStream in, OutputStream out, PbxFrame request) throws Exception {
        out.write(request.encode());
        out.flush();
        while (true) {
            PbxFrame frame = read(in);
            if (frame.mfc == 3 && frame.sfc == 3) {
                continue; // presence notify
            }
            return frame;
        }
    }

    private static PbxFrame read(DataInputStream in) throws Exception {
        byte[] header = new byte[PbxFrame.HEADER_SIZE];
        in.readFully(header);
        byte[] frame = new byte[PbxFrame.HEADER_SIZE + PbxFrame.bodyLength(header)];
        System.arraycopy(header, 0, frame, 0, header.length);
        in.readFully(frame, header.length, frame.length - header.length);
        return PbxFrame.parse(frame);
    }

    private static void pbxTcp(StandInServer server, String id, String password, int expected) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", server.pbxPort())) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            PbxFrame reply = exchange(in, out, loginFrame(id, password));
            check(reply.mfc == 1 && reply.sfc == 2, "login reply code");
            check(reply.fields.integer(1025) == expected, "login result " + reply.fields.integer(1025) + " for " + id);
            if (expected != Protocol.RESULT_OK) {
                return;
            }
            check(reply.fields.integer(1793) == Integer.parseInt(id), "own key");
            int[][] steps = { { 1, 21, 22 }, { 11, 52, 53 }, { 11, 50, 51 }, { 3, 14, 15 }, { 3, 4, 5 }, { 2, 15, 16 }, { 1, 19, 20 } };
            for (int[] step : steps) {
                PbxFrame answer = exchange(in, out, new PbxFrame(step[0], step[1]));
                check(answer.mfc == step[0] && answer.sfc == step[2], "step " + step[0] + "/" + step[1]);
            }
            PbxFrame today = new PbxFrame(3, 31);
            today.fields.putString(3414, "Out to lunch");
            check(exchange(in, out, today).fields.integer(1025) == 0, "today message");
            PbxFrame notify = read(in);
            check(notify.mfc == 3 && notify.sfc == 3 && "Out to lunch".equals(notify.fields.string(3414)),
                    "presence notify to self");
            PbxFrame logout = exchange(in, out, new PbxFrame(1, 11));
            check(logout.sfc == 12 && logout.fields.integer(1025) == 0, "logout");
        }
    }

    private static void pbxUdp(StandInServer server, String id, String password) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(3000);
            socket.connect(new InetSocketAddress("127.0.0.1", server.pbxPort()));
            byte[] request = loginFrame(id, password).encode();
            socket.send(new DatagramPacket(request, request.length));
            byte[] buffer = new byte[65535];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            byte[] frame = new byte[packet.getLength()];
            System.arraycopy(buffer, 0, frame, 0, frame.length);
            PbxFrame reply = PbxFrame.parse(frame);
            check(reply.sfc == 2 && reply.fields.integer(1025) == 0, "udp login");
        }
    }

    private static String post(StandInServer server, String body) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + server.webPort()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        check(connection.getResponseCode() == 200, "web status");
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static void web(StandInServer server) throws Exception {
        String presence = post(server, "<?xml version='1.0' encoding='UTF-8' ?><function code=\"get_AllPresenceInfo_FromKey\">"
                + "<ownerKey>1001</ownerKey></function>");
        check(presence.contains("<function code=\"get_AllPresenceInfo_FromKey_Response\">"), "presence reply code");
        check(presence.contains("<memberKey>1002</memberKey>") && presence.contains("<memberKey>1003</memberKey>"),
                "presence members");
        check(!presence.contains("<memberKey>1001</memberKey>"), "owner not in own list");
        String search = post(server, "<?xml version='1.0' encoding='UTF-8' ?><function code=\"get_UserInfo_FromSearch\">"
                + "<name><![CDATA[carol]]></name></function>");
        check(search.contains("<userId>1003</userId>") && !search.contains("<userId>1002</userId>"), "search");
    }

    private static void ucs(StandInServer server, String id, String password, int expected) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", server.ucsPort())) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            UcsMessage login = new UcsMessage(1, 1);
            login.fields.putString(1281, id).putString(3443, password);
            out.write(login.encode());
            out.flush();
            int total = in.readUnsignedShort();
            byte[] bytes = new byte[total];
            bytes[0] = (byte) (total >> 8);
            bytes[1] = (byte) total;
            in.readFully(bytes, 2, total - 2);
            UcsMessage reply = UcsMessage.parse(bytes);
            check(reply.moduleId == 1 && reply.vendorId == 2, "ucs login reply code");
            check(reply.fields.integer(1025) == expected, "ucs login result " + reply.fields.integer(1025));
        }
    }
}
