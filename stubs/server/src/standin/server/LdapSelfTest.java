/*
 * Stand-in server self test of the LDAP proxy search (SelfTest): the filter the app composes
 * (LdapFilter), and a server whose data file asks for an LDAP login (ldap.server.login=1):
 * 11/51 announces it in field 297, a 2/19 without the right 3419 / 3420 gets 18440, with them
 * the entries that match the filter.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class LdapSelfTest {
    private int failures = 0;

    private LdapSelfTest() {
    }

    /** Runs the checks with a copy of the data file; returns the number of failures. */
    static int run(String dataFile) throws Exception {
        LdapSelfTest test = new LdapSelfTest();
        test.filters();
        test.login(dataFile);
        return test.failures;
    }

    private void check(boolean ok, String what) {
        if (!ok) {
            failures++;
            System.out.println("FAIL " + what);
        }
    }

    /** The filter UcPbxManager.searchLdapMember sends for the word (escaped as there). */
    static String appFilter(String word) {
        String w = word.replace("\\", "\\5c").replace("*", "\\2a").replace("(", "\\28").replace(")", "\\29");
        return "(|(CN=*" + w + "*)(OU=*" + w + "*)(company=*" + w + "*)(department=*" + w + "*)(mail=*" + w
                + "*)(telephoneNumber=*" + w + "*)(mobile=*" + w + "*))";
    }

    private void filters() {
        String[] dave = { "Dave Choi", "010-2222-0001", "02-555-2001", "dave@example.com", "Branch Office", "Logistics" };
        check(LdapFilter.matches(appFilter("choi"), dave), "filter: name");
        check(LdapFilter.matches(appFilter("LOGIST"), dave), "filter: department, any case");
        check(LdapFilter.matches(appFilter("2222-0001"), dave), "filter: mobile");
        check(!LdapFilter.matches(appFilter("erin"), dave), "filter: no match");
        check(!LdapFilter.matches(appFilter("a*c"), dave), "filter: escaped * is literal");
        check(LdapFilter.matches("(&(cn=dave*)(mail=*@example.com))", dave), "filter: and, prefix, suffix");
        check(!LdapFilter.matches("(&(cn=dave*)(!(ou=logistics)))", dave), "filter: not");
        check(LdapFilter.matches("(cn=*)", dave) && !LdapFilter.matches("(sn=*)", dave), "filter: presence");
        check(LdapFilter.matches("choi", dave), "plain word");
        check(!LdapFilter.matches("(|(cn=*choi*)", dave), "broken filter matches nothing");
    }

    private void login(String dataFile) throws Exception {
        Path copy = Files.createTempFile("standin-ldap", ".properties");
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(Files.readAllBytes(Paths.get(dataFile)));
            data.write("\nldap.server.login=1\nldap.server.login_id=ldapuser\nldap.server.password=ldappass\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            Files.write(copy, data.toByteArray());
            try (StandInServer server = StandInServer.start(copy, "127.0.0.1", 0, 0);
                    FeatureSelfTest.Pbx alice = new FeatureSelfTest.Pbx(server, "1001", "1234")) {
                server.setVerbose(false);
                alice.send(new PbxFrame(11, 50));
                PbxFrame info = alice.read(11, 51);
                check(info.fields.integer(297) == 1, "11/51 asks for an LDAP login (297)");
                check(search(alice, appFilter("office"), null, null).get(0).fields.integer(1025) == 18440,
                        "ldap search without login: 18440");
                check(search(alice, appFilter("office"), "ldapuser", "wrong").get(0).fields.integer(1025) == 18440,
                        "ldap search with a wrong password: 18440");
                List<PbxFrame> branch = search(alice, appFilter("branch"), "ldapuser", "ldappass");
                check(branch.size() == 2 && branch.get(0).fields.integer(1025) == 0
                        && "Dave Choi".equals(branch.get(0).fields.string(3330))
                        && "Erin Yoon".equals(branch.get(1).fields.string(3330)), "ldap search with login: company");
                List<PbxFrame> none = search(alice, appFilter("nobody"), "ldapuser", "ldappass");
                check(none.size() == 1 && none.get(0).fields.integer(1025) == Features.RESULT_LDAP_NO_DATA, "ldap search: none");
            }
        } finally {
            Files.deleteIfExists(copy);
        }
    }

    /** One 2/19 and its 2/20 answers (1026 of them, or the one refusal). */
    private static List<PbxFrame> search(FeatureSelfTest.Pbx client, String query, String id, String password)
            throws Exception {
        PbxFrame request = new PbxFrame(2, 19);
        request.fields.putInt(-30965, 1);
        if (id != null) {
            request.fields.putString(3419, id).putString(3420, password);
        }
        request.fields.putString(3421, query);
        client.send(request);
        List<PbxFrame> replies = new ArrayList<>();
        do {
            replies.add(client.read(2, 20));
        } while (replies.size() < replies.get(0).fields.integer(1026));
        return replies;
    }
}
