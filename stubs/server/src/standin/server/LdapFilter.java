/*
 * Stand-in server: the LDAP proxy search's filter (2/19 field 3421) matched against the directory
 * entries of the data file (ldap.entry.N = name|cell phone|office phone|email|office|department).
 * UcPbxManager.searchLdapMember sends an RFC 4515 filter, "(|(CN=*w*)(OU=*w*)(company=*w*)
 * (department=*w*)(mail=*w*)(telephoneNumber=*w*)(mobile=*w*))" with the word escaped as \XX;
 * this reads (&...), (|...), (!...), (attr=value) with * wildcards (substring, presence) and
 * \XX escapes, case-insensitive. A text that is no filter (the UC clients send the word as it is)
 * matches an entry that holds it in any field, as before.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LdapFilter {
    private final String text;
    private int pos;

    private LdapFilter(String text) {
        this.text = text;
    }

    /** Whether the entry matches the filter (or holds the plain word). */
    static boolean matches(String filter, String[] entry) {
        String query = filter == null ? "" : filter.trim();
        if (!query.startsWith("(")) {
            return String.join(" ", entry).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
        }
        try {
            LdapFilter parser = new LdapFilter(query);
            Node node = parser.parse();
            return parser.pos == query.length() && node.test(entry);
        } catch (IllegalArgumentException e) {
            return false; // not a filter the stand-in reads: no match, as a directory would refuse it
        }
    }

    /** The entry fields an attribute names; null: an attribute the directory does not hold. */
    private static int[] fields(String attribute) {
        switch (attribute.toLowerCase(Locale.ROOT)) {
        case "cn":
        case "name":
        case "displayname":
            return new int[] { 0 };
        case "mobile":
            return new int[] { 1 };
        case "telephonenumber":
            return new int[] { 2 };
        case "mail":
            return new int[] { 3 };
        case "company":
        case "o":
            return new int[] { 4 };
        case "ou":
        case "department":
            return new int[] { 5 };
        default:
            return null;
        }
    }

    private interface Node {
        boolean test(String[] entry);
    }

    private Node parse() {
        expect('(');
        Node node;
        char c = peek();
        if (c == '&' || c == '|') {
            pos++;
            List<Node> parts = new ArrayList<>();
            while (peek() == '(') {
                parts.add(parse());
            }
            boolean and = c == '&';
            node = entry -> {
                for (Node part : parts) {
                    if (part.test(entry) != and) {
                        return !and;
                    }
                }
                return and;
            };
        } else if (c == '!') {
            pos++;
            Node inner = parse();
            node = entry -> !inner.test(entry);
        } else {
            node = item();
        }
        expect(')');
        return node;
    }

    /** attr=value with * wildcards (also ~= and >= / <= read as equality). */
    private Node item() {
        int eq = text.indexOf('=', pos);
        int close = text.indexOf(')', pos);
        if (eq < 0 || (close >= 0 && close < eq)) {
            throw new IllegalArgumentException("no attribute value");
        }
        String attribute = text.substring(pos, eq).replaceAll("[~<>:]$", "").trim();
        pos = eq + 1;
        List<String> pieces = new ArrayList<>(); // the literal parts between the wildcards
        ByteArrayOutputStream piece = new ByteArrayOutputStream();
        while (pos < text.length() && text.charAt(pos) != ')') {
            char c = text.charAt(pos);
            if (c == '*') {
                pieces.add(piece.toString(StandardCharsets.UTF_8));
                piece.reset();
                pos++;
            } else if (c == '\\' && pos + 2 < text.length()) {
                piece.write(Integer.parseInt(text.substring(pos + 1, pos + 3), 16));
                pos += 3;
            } else if (c == '(') {
                throw new IllegalArgumentException("unescaped (");
            } else {
                int end = pos + Character.charCount(text.codePointAt(pos));
                piece.writeBytes(text.substring(pos, end).getBytes(StandardCharsets.UTF_8));
                pos = end;
            }
        }
        pieces.add(piece.toString(StandardCharsets.UTF_8));
        int[] fields = fields(attribute);
        return entry -> {
            if (fields == null) {
                return false;
            }
            for (int field : fields) {
                if (field < entry.length && entry[field] != null && wildcard(entry[field], pieces)) {
                    return true;
                }
            }
            return false;
        };
    }

    /** pieces: the value split at its *s ([x] = equality, ["", ""] = presence). */
    private static boolean wildcard(String value, List<String> pieces) {
        String v = value.toLowerCase(Locale.ROOT);
        if (pieces.size() == 1) {
            return v.equals(pieces.get(0).toLowerCase(Locale.ROOT));
        }
        if (v.isEmpty()) {
            return false; // an empty attribute is an absent one
        }
        String first = pieces.get(0).toLowerCase(Locale.ROOT);
        String last = pieces.get(pieces.size() - 1).toLowerCase(Locale.ROOT);
        if (!v.startsWith(first)) {
            return false;
        }
        int at = first.length();
        for (int i = 1; i < pieces.size() - 1; i++) {
            String middle = pieces.get(i).toLowerCase(Locale.ROOT);
            int found = v.indexOf(middle, at);
            if (found < 0) {
                return false;
            }
            at = found + middle.length();
        }
        return v.length() - at >= last.length() && v.endsWith(last);
    }

    private char peek() {
        if (pos >= text.length()) {
            throw new IllegalArgumentException("filter ends early");
        }
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) {
            throw new IllegalArgumentException("expected " + c + " at " + pos);
        }
        pos++;
    }
}
