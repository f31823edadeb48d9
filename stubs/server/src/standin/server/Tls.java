/*
 * Stand-in server: the TLS key of the HTTPS services (WebPort, Mex), a self-signed EC (P-256) key
 * for CN=127.0.0.1 with the subject alternative name IP:127.0.0.1 (what a client checks an address
 * against) made with the JDK's keytool, once per process. The app checks certificates and host
 * names: the test host trusts this certificate through the key store (keyStore(), JKS), as a
 * device trusts its PBX's.
 * Not RSA: under Robolectric the first security provider is SpongyCastle ("SC"), and the JDK's
 * TLS server signing with RSASSA-PSS through it fails (its signer gets no SecureRandom: a
 * NullPointerException right after the server's Certificate message); ECDSA signs fine there.
 */
package standin.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class Tls {
    private static SSLContext context;
    private static File keyStore;
    private static boolean failed;

    private Tls() {
    }

    /** The server-side TLS context, null when no key could be made (no keytool). */
    static synchronized SSLContext context(StandInServer server) {
        if (context != null || failed) {
            return context;
        }
        try {
            // one key per JVM: a test host that loads this class again (another class loader) finds it
            File store = new File(System.getProperty("standin.tls.keystore", ""));
            if (!store.isFile()) {
                File dir = Files.createTempDirectory("standin-tls").toFile();
                store = new File(dir, "web.jks");
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "EC",
                        "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                        "-storetype", "JKS", "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                        .redirectErrorStream(true).start();
                process.getInputStream().readAllBytes();
                if (process.waitFor() != 0 || !store.exists()) {
                    throw new IllegalStateException("keytool failed");
                }
                dir.deleteOnExit();
                store.deleteOnExit();
                System.setProperty("standin.tls.keystore", store.getPath());
            }
            KeyStore keys = KeyStore.getInstance("JKS", "SUN"); // the JDK's own providers (a test host may put others first)
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            managers.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(managers.getKeyManagers(), new TrustManager[0], null);
            context = tls;
            keyStore = store;
        } catch (Exception e) {
            failed = true;
            server.log("tls: no HTTPS key: " + e);
        }
        return context;
    }

    /** The JKS file of the key (password "standin"), null until the key is made or when none could be. */
    static synchronized File keyStore() {
        return keyStore;
    }
}
