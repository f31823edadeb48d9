/*
 * Stand-in server: the PBX's XML-over-HTTP web service the app's WebTaskThread2 posts to
 * (std_uc_web_ip_addr_pref / std_uc_web_port_num_pref, given at login in fields 3441 / 3478).
 * Request: <function code="NAME">…</function>; reply: <function code="NAME_Response">…</function>
 * with one <userindex> per user. No whitespace between elements: the app reads text by the last
 * start tag. Answers get_AllPresenceInfo_FromKey, get_UserInfo_From2Key, get_UserInfo_FromSearch,
 * get_AllPicture_From2Key and get_Picture_FromKey (the pictures uploaded with 17/3, as uppercase hex).
 * The port takes plain HTTP and HTTPS (WebPort; the app's default for this service is HTTPS), and
 * every answer says "Connection: close" (HttpClose).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class WebService {
    private final StandInServer server;
    private final Directory directory;
    private final HttpServer http;
    private final Soap soap;
    private final WebPort front;

    WebService(StandInServer server, String host, int port) throws IOException {
        this.server = server;
        this.directory = server.directory();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 0), 0); // behind the web port
        soap = new Soap(server);
        contexts(http);
        front = new WebPort(server, host, port, http, this::contexts); // plain HTTP and HTTPS on one port
    }

    private void contexts(HttpServer on) {
        HttpClose.on(on.createContext("/", this::handle));
        HttpClose.on(on.createContext("/ucs/basicservice.asmx", this::handleSoap));
        HttpClose.on(on.createContext("/vm/", this::handleVoiceMail));
    }

    /** The UC server's SOAP service (Soap); a request it can't answer gets a SOAP fault, HTTP 500. */
    private void handleSoap(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            reply = soap.answer(in.readAllBytes()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            server.log("soap request failed: " + e);
            status = 500;
            reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** GET /vm/<vmid>.wav: the voice mail as a generated WAV (the URL of the PBX's download answer 14/24). */
    private void handleVoiceMail(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] wav = null;
        try {
            wav = server.features().voiceMailWav(Integer.parseInt(path.replaceAll("^/vm/|\\.wav$", "")));
        } catch (NumberFormatException e) {
            // not a voice mail id
        }
        server.log("web GET " + path + (wav == null ? " : not found" : " : " + wav.length + " bytes"));
        if (wav == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav);
        }
    }

    void start() {
        http.start();
        front.start();
    }

    void stop() {
        front.stop();
        http.stop(0);
    }

    int port() {
        return front.port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            reply = answer(body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            server.log("web request failed: " + e);
            status = 400;
            reply = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    String answer(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element root = request.getDocumentElement();
        String code = root.getAttribute("code");
        server.log("web <- " + code);

        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.append("<function code=\"").append(escape(code)).append("_Response\">");
        switch (code) {
        case "get_AllPresenceInfo_FromKey": {
            Directory.User owner = directory.findByKey(parseInt(child(root, "ownerKey")));
            if (owner == null) {
                out.append("<reason>WRONG_MEMBER_LIST</reason>");
                break;
            }
            out.append(tag("ownerKey", String.valueOf(owner.key)));
            List<Directory.User> members = directory.membersOf(owner);
            for (Directory.User member : members) {
                appendUser(out, member, members.size());
            }
            break;
        }
        case "get_UserInfo_From2Key": {
            Directory.User member = directory.findByKey(parseInt(child(root, "memberKey")));
            if (member != null) {
                appendUser(out, member, 1);
            }
            break;
        }
        case "get_UserInfo_FromSearch": {
            String name = child(root, "name");
            String word = name == null ? "" : name.toLowerCase(Locale.ROOT);
            List<Directory.User> found = new ArrayList<>();
            for (Directory.User user : directory.allUsers()) {
                String all = (user.id + " " + user.firstName + " " + user.lastName + " " + user.extension)
                        .toLowerCase(Locale.ROOT);
                if (word.isEmpty() || all.contains(word)) {
                    found.add(user);
                }
            }
            for (Directory.User user : found) {
                appendUser(out, user, found.size());
            }
            break;
        }
        case "get_AllPicture_From2Key": { // the pictures of the owner's members (uploaded with 17/3)
            Directory.User owner = directory.findByKey(parseInt(child(root, "ownerKey")));
            out.append(tag("ownerKey", child(root, "ownerKey")));
            if (owner != null) {
                for (Directory.User member : directory.membersOf(owner)) {
                    byte[] picture = member.picture;
                    if (picture != null) {
                        out.append("<userindex>").append(tag("memberKey", String.valueOf(member.key)))
                                .append(tag("pictureIndex", String.valueOf(member.pictureId)))
                                .append(tag("photo", java.util.HexFormat.of().withUpperCase().formatHex(picture))).append("</userindex>");
                    }
                }
            }
            break;
        }
        case "get_Picture_FromKey": { // ownerKey = the member whose picture is asked
            Directory.User member = directory.findByKey(parseInt(child(root, "ownerKey")));
            out.append(tag("ownerKey", child(root, "ownerKey")));
            byte[] picture = member == null ? null : member.picture;
            if (picture != null) {
                out.append(tag("pictureId", String.valueOf(member.pictureId)));
                out.append(tag("photo", java.util.HexFormat.of().withUpperCase().formatHex(picture)));
            }
            break;
        }
        default:
            out.append("<reason>UNKNOWN_FUNCTION_CODE</reason>");
            break;
        }
        out.append("</function>");
        server.log("web -> " + code + "_Response");
        return out.toString();
    }

    private static void appendUser(StringBuilder out, Directory.User user, int rows) {
        out.append("<userindex rows=\"").append(rows).append("\">");
        out.append(tag("memberKey", String.valueOf(user.key)));
        out.append(tag("userId", user.id));
        out.append(tag("name", (user.firstName + " " + user.lastName).trim()));
        out.append(tag("IM_status", String.valueOf(user.imStatus)));
        out.append(tag("phone_status", String.valueOf(user.phoneStatus)));
        out.append(tag("video_status", String.valueOf(user.videoStatus)));
        out.append(tag("todayMsg", user.todayMessage));
        out.append(tag("deskPhone", user.extension));
        out.append(tag("cellPhone", user.cellPhone));
        out.append(tag("homePhone", user.homePhone));
        out.append(tag("officePhone", user.officePhone));
        out.append(tag("pictureId", String.valueOf(user.pictureId)));
        out.append(tag("email", user.email));
        out.append(tag("officeName", user.officeName));
        out.append(tag("officeDept", user.department));
        out.append("</userindex>");
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + escape(text == null ? "" : text) + "</" + name + ">";
    }

    private static String child(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return null;
        }
        Node node = nodes.item(0);
        return node.getTextContent() == null ? null : node.getTextContent().trim();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
