/*
 * Stand-in server self test of the features (Features, Soap): chat relay on the PBX and UC server
 * sides, notes, voice-mail download over HTTP, LDAP proxy search, member add results, log upload,
 * and the SOAP presence / organization / shared-search answers. Called by SelfTest.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.InflaterInputStream;

final class FeatureSelfTest {
    private int failures = 0;
    private final StandInServer server;

    private FeatureSelfTest(StandInServer server) {
        this.server = server;
    }

    /** Runs all feature checks; returns the number of failures. */
    static int run(StandInServer server) throws Exception {
        FeatureSelfTest test = new FeatureSelfTest(server);
        test.pbxChatNotesVoiceMailLdap();
        test.ucsChatNotesMembersLogs();
        test.soap();
        test.mex();
        return test.failures;
    }

    private void check(boolean ok, String what) {
        if (!ok) {
            failures++;
            System.out.println("FAIL " + what);
        }
    }

    // ---- PBX ----

    /** A PBX client logged in as one user (also used by the app-side tests). */
    static final class Pbx implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;

        Pbx(StandInServer server, String id, String password) throws Exception {
            socket = new Socket("127.0.0.1", server.pbxPort());
            socket.setSoTimeout(3000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            send(loginFrame(id, password));
            read(1, 2);
        }

        void send(PbxFrame frame) throws Exception {
            out.write(frame.encode());
            out.flush();
        }

        /** The next frame of this code, skipping presence notifies and others. */
        PbxFrame read(int mfc, int sfc) throws Exception {
            while (true) {
                byte[] header = new byte[PbxFrame.HEADER_SIZE];
                in.readFully(header);
                byte[] frame = new byte[PbxFrame.HEADER_SIZE + PbxFrame.bodyLength(header)];
                System.arraycopy(header, 0, frame, 0, header.length);
                in.readFully(frame, header.length, frame.length - header.length);
                PbxFrame parsed = PbxFrame.parse(frame);
                if (parsed.mfc == mfc && parsed.sfc == sfc) {
                    return parsed;
                }
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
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

    private void pbxChatNotesVoiceMailLdap() throws Exception {
        try (Pbx alice = new Pbx(server, "1001", "1234"); Pbx bob = new Pbx(server, "1002", "5678")) {
            PbxFrame chat = new PbxFrame(6, 29);
            chat.fields.putLong(-30959, -1).putByte(831, 0).putInt(-30958, 1002).putString(3470, "ENCRYPTED-TEXT")
                    .putShort(1160, 1).putShort(1161, 1).putString(3484, "u-1");
            alice.send(chat);
            PbxFrame got = bob.read(6, 31);
            check(got.fields.integer(1025) == 0 && got.fields.integer(-30957) == 1001
                    && "ENCRYPTED-TEXT".equals(got.fields.string(3470)) && "u-1".equals(got.fields.string(3484))
                    && "Alice Park".equals(got.fields.string(3475)), "pbx chat to target");
            PbxFrame echo = alice.read(6, 31);
            check(echo.fields.integer(-30958) == 1002 && echo.fields.integer(1161) == 1, "pbx chat echo to sender");

            // a note to a logged-in user arrives at once (3/5)
            PbxFrame note = new PbxFrame(6, 6);
            note.fields.putInt(1794, 1002).putString(513, "2026-12-16").putString(2817, "10:00:00").putString(3342, "Call me");
            alice.send(note);
            check(alice.read(6, 7).fields.integer(1025) == 0, "pbx leave note result");
            PbxFrame delivered = bob.read(3, 5);
            check("Call me".equals(delivered.fields.string(3342)) && delivered.fields.integer(1794) == 1001, "pbx note delivered");

            // a note to a user who is not logged in waits in the box
            note.fields.putInt(1794, 1003).putString(3342, "For Carol");
            alice.send(note);
            check(alice.read(6, 7).fields.integer(1025) == 0, "pbx note to absent user");

            alice.send(new PbxFrame(14, 1));
            check(alice.read(14, 2).fields.integer(1025) == 0, "vm monitor");
            PbxFrame list = alice.read(14, 7);
            check(list.fields.integer(1164) == 2 && "01055550000".equals(list.fields.string(3482))
                    && list.fields.has(3847), "vm list notify");

            PbxFrame download = new PbxFrame(14, 23);
            download.fields.putInt(1164, 1);
            alice.send(download);
            PbxFrame vm = alice.read(14, 24);
            String url = vm.fields.string(3487);
            check(vm.fields.integer(1025) == 0 && url != null && url.startsWith("http://127.0.0.1:"), "vm download answer");
            if (url != null) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                check(connection.getResponseCode() == 200, "vm GET status");
                byte[] wav = connection.getInputStream().readAllBytes();
                check(connection.getContentLength() == wav.length && wav.length > 44
                        && "RIFF".equals(new String(wav, 0, 4, StandardCharsets.US_ASCII)), "vm WAV body");
            }
            download.fields.putInt(1164, 3); // bob's, not alice's
            alice.send(download);
            check(alice.read(14, 24).fields.integer(1025) != 0, "vm of another user refused");
            PbxFrame delete = new PbxFrame(14, 14);
            delete.fields.putInt(1164, 2);
            alice.send(delete);
            check(alice.read(14, 15).fields.integer(1025) == 0, "vm delete");

            PbxFrame ldap = new PbxFrame(2, 19);
            ldap.fields.putInt(-30965, 1).putString(3421, "choi");
            alice.send(ldap);
            PbxFrame entry = alice.read(2, 20);
            check(entry.fields.integer(1025) == 0 && entry.fields.integer(1026) == 1
                    && "Dave Choi".equals(entry.fields.string(3330)), "ldap search");
        }
        try (Pbx carol = new Pbx(server, "1003", "abcd")) {
            carol.send(new PbxFrame(3, 14));
            check(carol.read(3, 15).fields.integer(1026) == 1, "saved note count");
            carol.send(new PbxFrame(3, 4));
            PbxFrame saved = carol.read(3, 5);
            check("For Carol".equals(saved.fields.string(3342)) && "Alice Park".equals(saved.fields.string(3330)), "saved note");
        }
    }

    // ---- UC server ----

    /** A UC server client logged in as one user (also used by the app-side tests). */
    static final class Ucs implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;

        Ucs(StandInServer server, String id, String password) throws Exception {
            socket = new Socket("127.0.0.1", server.ucsPort());
            socket.setSoTimeout(3000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            UcsMessage login = new UcsMessage(1, 1);
            login.fields.putString(1281, id).putString(3443, password);
            send(login);
            read(1, 2);
        }

        void send(UcsMessage message) throws Exception {
            out.write(message.encode());
            out.flush();
        }

        UcsMessage read(int module, int vendor) throws Exception {
            while (true) {
                int total = in.readUnsignedShort();
                byte[] bytes = new byte[total];
                bytes[0] = (byte) (total >> 8);
                bytes[1] = (byte) total;
                in.readFully(bytes, 2, total - 2);
                UcsMessage parsed = UcsMessage.parse(bytes);
                if (parsed.moduleId == module && parsed.vendorId == vendor) {
                    return parsed;
                }
            }
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    private void ucsChatNotesMembersLogs() throws Exception {
        try (Ucs alice = new Ucs(server, "1001", "1234"); Ucs bob = new Ucs(server, "1002", "5678")) {
            UcsMessage talk = new UcsMessage(6, 29);
            talk.fields.putByte(831, 0).putInt(-30958, 1002).putString(3470, "hello bob").putString(3484, "x-1");
            alice.send(talk);
            UcsMessage got = bob.read(6, 31);
            long session = got.fields.longValue(-30961);
            check(got.fields.integer(1025) == 0 && "hello bob".equals(got.fields.string(3470))
                    && got.fields.longValue(16514) == 1 && got.fields.integer(830) == 0, "ucs chat to target");
            check("x-1".equals(alice.read(6, 31).fields.string(3484)), "ucs chat echo");

            UcsMessage info = new UcsMessage(6, 27);
            info.fields.putLong(-30961, session);
            bob.send(info);
            UcsMessage sessionInfo = bob.read(6, 28);
            check(sessionInfo.fields.longValue(-30961) == session && sessionInfo.fields.integer(16512) == 2
                    && sessionInfo.fields.string(3473).contains("\"K:1001\",\"N:Alice Park\""), "ucs session info");

            UcsMessage missed = new UcsMessage(6, 30);
            missed.fields.putLong(-30961, session).putLong(16516, 10);
            bob.send(missed);
            check("hello bob".equals(bob.read(6, 31).fields.string(3470)), "ucs missed actions");

            UcsMessage create = new UcsMessage(6, 26);
            create.fields.putString(3472, "{1002,1003,1001}");
            alice.send(create);
            UcsMessage multi = bob.read(6, 28);
            check(multi.fields.integer(830) == 1 && multi.fields.integer(-30960) == 1001
                    && multi.fields.integer(16512) == 3, "ucs multi session to member");
            alice.read(6, 28);

            UcsMessage note = new UcsMessage(6, 6);
            note.fields.putInt(1794, 1003).putString(3342, "ucs note");
            alice.send(note);
            check(alice.read(6, 7).fields.integer(1025) == 0, "ucs leave note");

            UcsMessage add = new UcsMessage(3, 19);
            add.fields.putInt(1794, 1002).putByte(869, 1);
            alice.send(add);
            check(alice.read(3, 20).fields.integer(1025) == Features.RESULT_ALREADY_MEMBER, "ucs add existing member");

            UcsMessage group = new UcsMessage(3, 35);
            group.fields.putByte(773, 0).putInt(-30967, -1).putString(3405, "Friends");
            alice.send(group);
            UcsMessage added = alice.read(3, 36);
            int groupKey = added.fields.integer(-30967);
            check(added.fields.integer(1025) == 0 && groupKey == 3, "ucs group add");
            UcsMessage move = new UcsMessage(3, 39);
            move.fields.putInt(1794, 1003).putInt(-30967, groupKey);
            alice.send(move);
            check(alice.read(3, 40).fields.integer(1025) == 0, "ucs member move");
            check(soapCall("get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet", "<user_key>1001</user_key>")
                    .contains("<member_key>1003</member_key><group_name>Friends</group_name>"), "moved member in SOAP list");
            UcsMessage rename = new UcsMessage(3, 37);
            rename.fields.putInt(-30967, groupKey).putString(3405, "Close friends");
            alice.send(rename);
            check("Close friends".equals(alice.read(3, 38).fields.string(3405)), "ucs group rename");

            short[] scrambled = Passwords.scramble("newpass", Protocol.PASSWORD_SEED);
            StringBuilder hex = new StringBuilder();
            for (short value : scrambled) {
                hex.append(String.format("%02X", value & 0xFF));
            }
            UcsMessage password = new UcsMessage(2, 11);
            password.fields.putString(2305, hex.toString());
            bob.send(password);
            check(bob.read(2, 12).fields.integer(1025) == 0
                    && "newpass".equals(server.directory().findUser("1002").password), "ucs password change");
            server.directory().findUser("1002").password = "5678";

            UcsMessage log = new UcsMessage(4, 3);
            log.fields.putByte(775, 1).putInt(1794, 1002).putString(513, "2026-12-16").putString(2817, "10:00:00");
            alice.send(log);
            check(alice.read(4, 4).fields.integer(1025) == 0, "ucs recent log upload");
        }
    }

    // ---- mobile-call service (HTTPS) ----

    private void mex() throws Exception {
        if (server.mexPort() < 0) {
            System.out.println("(mex HTTPS service not started: skipped)");
            return;
        }
        javax.net.ssl.SSLContext trustAll = javax.net.ssl.SSLContext.getInstance("TLS");
        trustAll.init(null, new javax.net.ssl.TrustManager[] { new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(java.security.cert.X509Certificate[] c, String a) {
            }

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[0];
            }
        } }, null);
        String[] types = { "ON", "GET" };
        String[] expected = { "<code>120</code>", "<code>122</code>" };
        for (int i = 0; i < types.length; i++) {
            javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection) new URL(
                    "https://127.0.0.1:" + server.mexPort() + "/ipecs_svc").openConnection();
            connection.setSSLSocketFactory(trustAll.getSocketFactory());
            connection.setHostnameVerifier((h, s) -> true);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("<?xml version='1.0' encoding='UTF-8' standalone='no' ?><ipecs_svc><request type=\"service\" encrypt=\"off\""
                        + " servicename=\"svcmex\"><svcmex><userinfo><userid><![CDATA[1001]]></userid><userpwd><![CDATA[1234]]></userpwd>"
                        + "</userinfo><svcinfo><svctype>" + types[i] + "</svctype></svcinfo></svcmex></request></ipecs_svc>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            check(reply.contains(expected[i]), "mex " + types[i] + " -> " + reply);
        }
    }

    // ---- SOAP ----

    private String soapCall(String method, String params) throws Exception {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header/>"
                + "<v:Body><" + method + " xmlns=\"http://webservice.example/\">" + params + "</" + method + "></v:Body></v:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.webPort()
                + "/ucs/basicservice.asmx").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("SOAPAction", "http://webservice.example/" + method);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        check(connection.getResponseCode() == 200, "soap status " + method);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void soap() throws Exception {
        String count = soapCall("get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count", "<user_key>1001</user_key>");
        check(count.contains("<Table><count>2</count></Table>"), "soap member count");
        String groups = soapCall("get_GrpNameGrpKey_FromKey_DataSet", "<user_key>1001</user_key>");
        check(groups.contains("<group_key>2</group_key><group_name>Support team</group_name>"), "soap groups");
        String members = soapCall("get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet", "<user_key>1001</user_key>");
        check(members.contains("<Table><owner_key>1001</owner_key><member_key>1002</member_key><group_name>Support team</group_name>")
                && members.contains("<member_key>1003</member_key><group_name>Close friends</group_name>"), "soap members");
        String none = soapCall("get_AllPicture_FromKey_DataSet", "<owner_key>1001</owner_key>");
        check(none.contains("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"/>"), "soap no pictures");
        String org = soapCall("get_Organization_DataString", "");
        String encoded = org.replaceAll("(?s).*<get_Organization_DataStringResult>(.*)</get_Organization_DataStringResult>.*", "$1");
        ByteArrayOutputStream inflated = new ByteArrayOutputStream();
        try (InflaterInputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(encoded)))) {
            in.transferTo(inflated);
        }
        check(inflated.toString(StandardCharsets.UTF_8).contains("<office_department>Support</office_department>"), "soap organization");
        String search = soapCall("get_AllUserInfo_FromSearchString_By_Offset_DataSet",
                "<search_string>carol</search_string><offset>0</offset>");
        check(search.contains("<user_key>1003</user_key>") && !search.contains("<user_key>1002</user_key>"), "soap shared search");
    }
}
