/*
 * Stand-in server: the PBX's mobile-call web service (POST /ipecs_svc, web/WebTaskMexThread; the
 * app always uses HTTPS there and checks the certificate and host name). Answers svcmex (ON 120,
 * OFF 121, GET 122 on / 123 off, CALL 100), svcvm (ON 120, OFF 121, GET 122 / 123), svctransfer (130) and
 * chgtelno (100: the user's mobile number, srcinfo, kept for callback / call-through requests that
 * carry none) after checking userid / userpwd against the users of the data file (a wrong one gets
 * code 104).
 * The HTTPS key is the web port's self-signed one (Tls), so one trust store serves both; the port is
 * "standin.mex.port" (StandInServer.main: 7878, PhoneStatus's default "mobile_call_port_num_pref").
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Mex {
    private final StandInServer server;
    private final Directory directory;
    private final Map<String, Boolean> mexOn = new ConcurrentHashMap<>();
    private final Map<String, Boolean> vmOn = new ConcurrentHashMap<>();
    private final Map<String, String> mobiles = new ConcurrentHashMap<>();
    private HttpsServer https;

    Mex(StandInServer server) {
        this.server = server;
        this.directory = server.directory();
    }

    /** Starts HTTPS on the port (0: a free one); false when no key could be made (no keytool). */
    boolean start(String host, int port) {
        try {
            SSLContext tls = Tls.context(server);
            if (tls == null) {
                server.log("mex: no HTTPS key, HTTPS service not started");
                return false;
            }
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpClose.on(https.createContext("/ipecs_svc", this::handle));
            https.start();
            return true;
        } catch (Exception e) {
            server.log("mex: HTTPS service not started: " + e);
            return false;
        }
    }

    int port() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    void stop() {
        if (https != null) {
            https.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            reply = answer(in.readAllBytes()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            server.log("mex request failed: " + e);
            status = 400;
            reply = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The reply to one request; the code comes first (the app reads the text after the last start tag). */
    String answer(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element root = request.getDocumentElement();
        Element req = (Element) root.getElementsByTagName("request").item(0);
        String service = req == null ? "" : req.getAttribute("servicename");
        String id = text(root, "userid");
        String password = text(root, "userpwd");
        String type = text(root, "svctype");
        server.log("mex <- " + service + " " + type + " [" + id + "]");
        Directory.User user = directory.findUser(id);
        int code;
        if (user == null || password == null || !password.equals(user.password)) {
            code = 104;
        } else if ("svcmex".equals(service) || "svcvm".equals(service)) {
            Map<String, Boolean> state = "svcmex".equals(service) ? mexOn : vmOn;
            switch (type == null ? "" : type) {
            case "ON":
                state.put(user.id, true);
                code = 120;
                break;
            case "OFF":
                state.put(user.id, false);
                code = 121;
                break;
            case "GET":
                code = state.getOrDefault(user.id, false) ? 122 : 123;
                break;
            case "CALL":
                code = 100;
                break;
            default:
                code = 104;
                break;
            }
        } else if ("svctransfer".equals(service)) {
            code = 130;
        } else if ("chgtelno".equals(service)) { // srcinfo: the new mobile number (destinfo: the system number)
            NodeList numbers = root.getElementsByTagName("dialnum");
            mobiles.put(user.id, numbers.getLength() > 0 ? numbers.item(0).getTextContent().trim() : "");
            code = 100;
        } else if ("callback".equals(service) || "callthrough".equals(service)) { // Calls
            NodeList numbers = root.getElementsByTagName("dialnum");
            String mobile = numbers.getLength() > 0 ? numbers.item(0).getTextContent().trim() : "";
            code = server.calls().onCallService(user, service, mobile.isEmpty() ? mobiles.getOrDefault(user.id, "") : mobile,
                    numbers.getLength() > 1 ? numbers.item(1).getTextContent().trim() : "");
        } else {
            code = 104;
        }
        server.log("mex -> " + code);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ipecs_svc><response><code>" + code
                + "</code><message>" + (code == 104 ? "FAIL" : "OK") + "</message></response></ipecs_svc>";
    }

    private static String text(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
