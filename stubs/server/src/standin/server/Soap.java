/*
 * Stand-in server: the UC server's SOAP service (POST /ucs/basicservice.asmx), as the app's
 * web/soap threads call it through the ksoap2 stand-in (SOAP 1.1, dotNet). The method is the
 * local name of the first Body element (namespaces differ per caller and are ignored); the
 * parameters are its child elements. Answers, from the server's data:
 *  - presence: get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet(_Count), get_GrpNameGrpKey_FromKey_DataSet,
 *    get_AllPresenceUserInfo_FromMultipleKey_DataSet, get_AllPicture_FromKey_DataSet,
 *    get_UserPicture_FromKey_String(_EX), get_PBXPicture_FromSystemKey;
 *  - organization: get_Organization_CountEX, get_Organization_DataString, get_UserInfo_DataString
 *    (the two DataString results are deflated XML in base64, as CompressUtils.decompressBase64 reads);
 *  - shared directory search: get_AllUserInfoCnt_FromSearchString_DataSet,
 *    get_AllUserInfo_FromSearchString_By_Offset_DataSet.
 * DataSet replies: METHODResult holds an xs:schema element, then a diffgr:diffgram with
 * NewDataSet/Table rows (an empty diffgram when there are no rows).
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {
    private final StandInServer server;
    private final Directory directory;

    Soap(StandInServer server) {
        this.server = server;
        this.directory = server.directory();
    }

    /** The reply envelope for a request envelope; throws on a request it can't read. */
    String answer(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyElement = firstChild(request.getDocumentElement(), "Body");
        Element call = bodyElement == null ? null : firstChild(bodyElement, null);
        if (call == null) {
            throw new IllegalArgumentException("no SOAP body");
        }
        String method = call.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                params.put(((Element) node).getLocalName(), node.getTextContent().trim());
            }
        }
        server.log("soap <- " + method + " " + params);
        server.soapRequests.add(method);
        if (method.equals(server.refusedSoap)) {
            throw new IllegalStateException("refused: " + method);
        }
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        String result = result(method, params);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        out.append('<').append(method).append("Response xmlns=\"").append(escape(ns)).append("\">");
        out.append(result);
        out.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        server.log("soap -> " + method + "Response");
        return out.toString();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private String result(String method, Map<String, String> p) throws Exception {
        String wrap = method + "Result";
        switch (method) {
        case "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count": {
            Directory.User owner = directory.findByKey(parseInt(p.get("user_key")));
            List<Map<String, String>> rows = new ArrayList<>();
            rows.add(row("count", String.valueOf(owner == null ? 0 : directory.membersOf(owner).size())));
            return dataSet(wrap, rows);
        }
        case "get_GrpNameGrpKey_FromKey_DataSet": {
            Directory.User owner = directory.findByKey(parseInt(p.get("user_key")));
            List<Map<String, String>> rows = new ArrayList<>();
            if (owner != null) {
                for (Map.Entry<Integer, String> group : groupsOf(owner).entrySet()) {
                    rows.add(row("group_key", String.valueOf(group.getKey()), "group_name", group.getValue()));
                }
            }
            return dataSet(wrap, rows);
        }
        case "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet": {
            Directory.User owner = directory.findByKey(parseInt(p.get("user_key")));
            List<Map<String, String>> rows = new ArrayList<>();
            if (owner != null) {
                Map<Integer, String> groups = groupsOf(owner);
                for (Directory.User member : directory.membersOf(owner)) {
                    Map<String, String> row = presenceRow(owner, member);
                    String group = groups.get(groupOf(owner, member));
                    if (group != null) {
                        row.put("group_name", group);
                    }
                    rows.add(reorder(row));
                }
            }
            return dataSet(wrap, rows);
        }
        case "get_AllPresenceUserInfo_FromMultipleKey_DataSet": {
            Directory.User owner = directory.findByKey(parseInt(p.get("owner_key")));
            List<Map<String, String>> rows = new ArrayList<>();
            for (String key : (p.getOrDefault("member_key", "")).split(",")) {
                Directory.User member = directory.findByKey(parseInt(key));
                if (member != null) {
                    rows.add(presenceRow(owner, member));
                }
            }
            return dataSet(wrap, rows);
        }
        case "get_AllPicture_FromKey_DataSet": {
            Directory.User owner = directory.findByKey(parseInt(p.get("owner_key")));
            List<Map<String, String>> rows = new ArrayList<>();
            if (owner != null) {
                for (Directory.User member : directory.membersOf(owner)) {
                    byte[] picture = member.picture;
                    if (picture != null) {
                        rows.add(row("owner_key", String.valueOf(owner.key), "member_key", String.valueOf(member.key),
                                "picture_sequenceno", String.valueOf(member.pictureId),
                                "picture_data", java.util.HexFormat.of().withUpperCase().formatHex(picture)));
                    }
                }
            }
            return dataSet(wrap, rows);
        }
        case "get_UserPicture_FromKey_String":
        case "get_UserPicture_FromKey_String_EX": {
            Directory.User member = directory.findByKey(parseInt(p.get("key")));
            byte[] picture = member == null ? null : member.picture;
            // an empty Response element means "no picture"
            return picture == null ? "" : tag(wrap, java.util.HexFormat.of().withUpperCase().formatHex(picture));
        }
        case "get_PBXPicture_FromSystemKey":
            return dataSet(wrap, new ArrayList<>());
        case "get_Organization_CountEX":
            return tag(wrap, String.valueOf(directory.allUsers().size()));
        case "get_Organization_DataString": {
            StringBuilder xml = new StringBuilder("<organizations>");
            for (String[] department : departments()) {
                xml.append("<organization>").append(tag("department_key", department[0]))
                        .append(tag("parent_key", department[2])).append(tag("office_department", department[1]))
                        .append(tag("department_order", department[0])).append("</organization>");
            }
            xml.append("</organizations>");
            return tag(wrap, deflateBase64(xml.toString()));
        }
        case "get_UserInfo_DataString": {
            StringBuilder xml = new StringBuilder("<userinfs>");
            for (Directory.User user : directory.allUsers()) {
                xml.append("<merged_userinf>").append(tag("user_key", String.valueOf(user.key)))
                        .append(tag("ucs_user", "1")).append(tag("first_name", name(user)))
                        .append(tag("desktop_phone1", user.extension)).append(tag("cellular_phone", user.cellPhone))
                        .append(tag("email_address1", user.email)).append(tag("home_telephone", user.homePhone))
                        .append(tag("office_name", user.officeName)).append(tag("office_telephone", user.officePhone))
                        .append(tag("department_key", String.valueOf(departmentKey(user))))
                        .append(tag("position_name", user.position)).append(tag("position_priority", "1"))
                        .append(tag("pbx_system_key", String.valueOf(directory.getInt("pbx.system_key", 1))))
                        .append(tag("registered", "true")).append(tag("subscribed", "true"))
                        .append("</merged_userinf>");
            }
            xml.append("</userinfs>");
            return tag(wrap, deflateBase64(xml.toString()));
        }
        case "get_AllUserInfoCnt_FromSearchString_DataSet": {
            List<Map<String, String>> rows = new ArrayList<>();
            rows.add(row("count", String.valueOf(search(p.get("search_string")).size())));
            return dataSet(wrap, rows);
        }
        case "get_AllUserInfo_FromSearchString_By_Offset_DataSet": {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Directory.User user : search(p.get("search_string"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("user_key", String.valueOf(user.key));
                row.put("user_id", user.id);
                row.put("first_name", name(user));
                row.put("im_status", String.valueOf(user.imStatus));
                row.put("phone_status", String.valueOf(user.phoneStatus));
                row.put("video_status", String.valueOf(user.videoStatus));
                putText(row, "today_user_message", user.todayMessage);
                row.put("registered", "1");
                putText(row, "desktop_phone1", user.extension);
                putText(row, "cellular_phone", user.cellPhone);
                putText(row, "office_telephone", user.officePhone);
                putText(row, "email_address1", user.email);
                putText(row, "office_name", user.officeName);
                putText(row, "office_department", user.department);
                row.put("picture_index", String.valueOf(user.pictureId));
                rows.add(row);
            }
            return dataSet(wrap, rows);
        }
        default:
            throw new IllegalArgumentException("unknown SOAP method " + method);
        }
    }

    // ---- data ----

    private static String name(Directory.User user) {
        return (user.firstName + " " + user.lastName).trim();
    }

    /** The user's groups (Features keeps them: the UC server's group requests change them). */
    private Map<Integer, String> groupsOf(Directory.User owner) {
        Map<Integer, String> groups = server.features().groupsOf(owner);
        synchronized (groups) {
            return new LinkedHashMap<>(groups);
        }
    }

    private int groupOf(Directory.User owner, Directory.User member) {
        return server.features().groupOf(owner, member.key);
    }

    private Map<String, String> presenceRow(Directory.User owner, Directory.User member) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("owner_key", String.valueOf(owner == null ? -1 : owner.key)); // column 0, skipped by the app
        row.put("member_key", String.valueOf(member.key));
        row.put("user_id", member.id);
        row.put("first_name", name(member));
        row.put("im_status", String.valueOf(member.imStatus));
        row.put("phone_status", String.valueOf(member.phoneStatus));
        row.put("video_status", String.valueOf(member.videoStatus));
        putText(row, "today_user_message", member.todayMessage);
        row.put("registered", "1");
        row.put("blocked", "0");
        putText(row, "desktop_phone1", member.extension);
        putText(row, "cellular_phone", member.cellPhone);
        putText(row, "office_telephone", member.officePhone);
        row.put("picture_index", String.valueOf(member.pictureId));
        putText(row, "home_telephone", member.homePhone);
        putText(row, "email_address1", member.email);
        putText(row, "office_name", member.officeName);
        putText(row, "office_department", member.department);
        putText(row, "position_name", member.position);
        row.put("department_key", String.valueOf(departmentKey(member)));
        return row;
    }

    /** owner_key, member_key, group_name first, then the other columns. */
    private static Map<String, String> reorder(Map<String, String> row) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("owner_key", row.get("owner_key"));
        out.put("member_key", row.get("member_key"));
        if (row.containsKey("group_name")) {
            out.put("group_name", row.get("group_name"));
        }
        for (Map.Entry<String, String> entry : row.entrySet()) {
            out.putIfAbsent(entry.getKey(), entry.getValue());
        }
        return out;
    }

    /** Departments "org.departments=key:name:parent key,..."; default one per user department. */
    private List<String[]> departments() {
        List<String[]> list = new ArrayList<>();
        String line = directory.get("org.departments", null);
        if (line != null) {
            for (String part : line.split(",")) {
                String[] d = part.split(":");
                if (d.length == 3) {
                    list.add(new String[] { d[0].trim(), d[1].trim(), d[2].trim() });
                }
            }
            return list;
        }
        List<String> names = new ArrayList<>();
        for (Directory.User user : directory.allUsers()) {
            if (!user.department.isEmpty() && !names.contains(user.department)) {
                names.add(user.department);
            }
        }
        for (int i = 0; i < names.size(); i++) {
            list.add(new String[] { String.valueOf(i + 1), names.get(i), "-1" });
        }
        return list;
    }

    private int departmentKey(Directory.User user) {
        for (String[] department : departments()) {
            if (department[1].equals(user.department)) {
                return parseInt(department[0]);
            }
        }
        return -1;
    }

    private List<Directory.User> search(String word) {
        String needle = word == null ? "" : word.toLowerCase(Locale.ROOT);
        List<Directory.User> found = new ArrayList<>();
        for (Directory.User user : directory.allUsers()) {
            String all = (user.id + " " + name(user) + " " + user.extension + " " + user.department).toLowerCase(Locale.ROOT);
            if (all.contains(needle)) {
                found.add(user);
            }
        }
        return found;
    }

    // ---- XML ----

    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** Empty texts are left out: an empty element would read as "anyType{}". */
    private static void putText(Map<String, String> row, String name, String value) {
        if (value != null && !value.isEmpty()) {
            row.put(name, value);
        }
    }

    private static String dataSet(String wrap, List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder();
        out.append('<').append(wrap).append('>');
        // The schema element is always empty here, unlike a .NET DataSet written with its schema,
        // whose xs:schema describes the NewDataSet table and each column with its type. A reader
        // that takes column types or names from the schema gets nothing, so every value reaches it
        // only as element text.
        out.append("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>");
        if (rows.isEmpty()) {
            out.append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"/>");
        } else {
            out.append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
            for (Map<String, String> row : rows) {
                // Each Table row is written without the diffgr:id and msdata:rowOrder attributes
                // that .NET's diffgram output puts on every row element. The rows are identified
                // only by their order in NewDataSet.
                out.append("<Table>");
                for (Map.Entry<String, String> column : row.entrySet()) {
                    out.append(tag(column.getKey(), column.getValue()));
                }
                out.append("</Table>");
            }
            out.append("</NewDataSet></diffgr:diffgram>");
        }
        out.append("</").append(wrap).append('>');
        return out.toString();
    }

    private static String deflateBase64(String text) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + escape(text == null ? "" : text) + "</" + name + ">";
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
