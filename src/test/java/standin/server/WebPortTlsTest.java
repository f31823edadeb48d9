package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltenix.network.NetworkManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in's web port under Robolectric (its security providers, SpongyCastle and Conscrypt
 * first): the PBX web service answers the app's default HTTPS (WebTaskThread2 with
 * "uc_xml_tls_option" on, trusting any certificate through NetworkManager.trustAllHosts) and
 * plain HTTP on the same port.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPortTlsTest {
    private static final String REQUEST = "<?xml version='1.0' encoding='UTF-8' ?><function code=\"get_AllPresenceInfo_FromKey\">"
            + "<ownerKey>1001</ownerKey></function>";

    @Test
    public void pbxWebServiceAnswersHttpsAndHttpOnOnePort() throws Exception {
        try (StandInServer server = StandInServer.start(Paths.get("stubs/server/users.properties"), "127.0.0.1", 0, 0, 0)) {
            NetworkManager.trustAllHosts();
            for (String scheme : new String[] { "https", "http" }) {
                HttpURLConnection connection = (HttpURLConnection) new URL(scheme + "://127.0.0.1:" + server.webPort()).openConnection();
                assertEquals(scheme.equals("https"), connection instanceof HttpsURLConnection);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Connection", "close");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(REQUEST.getBytes(StandardCharsets.UTF_8));
                }
                assertEquals(scheme, 200, connection.getResponseCode());
                assertEquals(scheme, "close", connection.getHeaderField("Connection"));
                String reply;
                try (InputStream in = connection.getInputStream()) {
                    reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                assertTrue(scheme + ": " + reply, reply.contains("<memberKey>1002</memberKey>"));
            }
        }
    }
}
