/*
 * Stand-in server self test of the web port under load (SelfTest): 200 sequential and 50
 * concurrent SOAP POSTs through the JDK's HttpURLConnection with keep-alive on (its default), most
 * of them sent as the app's clients send them ("Connection: close", fixed-length streaming, see
 * HttpClose), on 127.0.0.1; every one must be answered 200 with its reply. Then 20 PBX web service
 * POSTs over HTTPS on the same port, as WebTaskThread2 sends them by default (WebPort), trusting
 * any certificate as the app does.
 */
package standin.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class HttpStressCheck {
    private HttpStressCheck() {
    }

    /** The number of failed requests (each one is printed). */
    static int run(StandInServer server) throws Exception {
        int failures = 0;
        long start = System.currentTimeMillis();
        for (int i = 0; i < 200; i++) {
            failures += post(server, i, i % 4 != 3); // back to back as the app sends them: the reuse case
        }
        ExecutorService pool = Executors.newFixedThreadPool(10);
        try {
            List<Future<Integer>> results = new ArrayList<>();
            for (int i = 0; i < 50; i++) {
                final int n = i;
                results.add(pool.submit(() -> post(server, n, n % 2 == 0)));
            }
            for (Future<Integer> result : results) {
                failures += result.get(30, TimeUnit.SECONDS);
            }
        } finally {
            pool.shutdownNow();
        }
        System.out.println("http stress: 250 SOAP POSTs, " + failures + " failed, "
                + (System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        int tlsFailures = 0;
        for (int i = 0; i < 20; i++) {
            tlsFailures += tlsPost(server, i);
        }
        System.out.println("https on the web port: 20 POSTs, " + tlsFailures + " failed, "
                + (System.currentTimeMillis() - start) + " ms");
        return failures + tlsFailures;
    }

    private static int tlsPost(StandInServer server, int n) {
        try {
            javax.net.ssl.SSLContext trustAll = javax.net.ssl.SSLContext.getInstance("TLS");
            trustAll.init(null, new javax.net.ssl.TrustManager[] { new javax.net.ssl.X509TrustManager() {
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }

                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }
            } }, null);
            javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection)
                    new URL("https://127.0.0.1:" + server.webPort()).openConnection();
            connection.setSSLSocketFactory(trustAll.getSocketFactory());
            connection.setHostnameVerifier((host, session) -> true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "close");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("<?xml version='1.0' encoding='UTF-8' ?><function code=\"get_AllPresenceInfo_FromKey\">"
                        + "<ownerKey>1001</ownerKey></function>").getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            String reply;
            try (InputStream in = connection.getInputStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (status != 200 || !reply.contains("<memberKey>1002</memberKey>")) {
                System.out.println("FAIL https request " + n + ": status " + status);
                return 1;
            }
            return 0;
        } catch (Exception e) {
            System.out.println("FAIL https request " + n + ": " + e);
            return 1;
        }
    }

    private static int post(StandInServer server, int n, boolean likeTheApp) {
        String method = "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count";
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<v:Body><" + method + " xmlns=\"http://webservice.example/\"><user_key>1001</user_key></" + method
                + "></v:Body></v:Envelope>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.webPort()
                    + "/ucs/basicservice.asmx").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "http://webservice.example/" + method);
            if (likeTheApp) {
                connection.setRequestProperty("Connection", "close");
                connection.setFixedLengthStreamingMode(bytes.length);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            String reply;
            try (InputStream in = connection.getInputStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (status != 200 || !reply.contains("<count>2</count>")) {
                System.out.println("FAIL http stress request " + n + ": status " + status);
                return 1;
            }
            return 0;
        } catch (Exception e) {
            System.out.println("FAIL http stress request " + n + ": " + e);
            return 1;
        }
    }
}
