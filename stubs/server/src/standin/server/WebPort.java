/*
 * Stand-in server: the web port of the PBX web service, the SOAP service and the voice-mail
 * download (WebService) taking plain HTTP and HTTPS on one port. The app posts the PBX web
 * service (WebTaskThread2) over HTTPS by default ("uc_xml_tls_option" in pref_shared_common,
 * default true; it checks the certificate and the host name, NetworkManager) to the port of the login
 * answer (3478), and over plain HTTP when the option is off; the SOAP service and the voice-mail
 * URL are plain HTTP on the same port. Each connection is handed by its first byte (0x16: a TLS
 * handshake) to an HTTPS or an HTTP server on a free port of 127.0.0.1 and relayed both ways.
 * The HTTPS key is a self-signed one made once with the JDK's keytool (Tls).
 */
package standin.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.net.ssl.SSLContext;

final class WebPort {
    private final StandInServer server;
    private final InetAddress address;
    private final ServerSocket listener;
    private final HttpServer http;
    private final HttpsServer https;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile boolean closed = false;

    /** Listens on port (0: a free one); http serves plain HTTP, contexts are also put on the HTTPS server. */
    WebPort(StandInServer server, String host, int port, HttpServer http, Consumer<HttpServer> contexts) throws IOException {
        this.server = server;
        this.address = InetAddress.getByName(host);
        this.http = http;
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(address, port), 200);
        HttpsServer tls = null;
        SSLContext context = Tls.context(server);
        if (context != null) {
            tls = HttpsServer.create(new InetSocketAddress(address, 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(context));
            contexts.accept(tls);
        }
        https = tls;
    }

    int port() {
        return listener.getLocalPort();
    }

    void start() {
        if (https != null) {
            https.start();
        }
        Thread accept = new Thread(this::acceptLoop, "standin-web-port");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        closed = true;
        try {
            listener.close();
        } catch (IOException e) {
            // closing anyway
        }
        if (https != null) {
            https.stop(0);
        }
        for (Socket socket : open) {
            closeQuietly(socket);
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket client = listener.accept();
                client.setTcpNoDelay(true);
                open.add(client);
                Thread relay = new Thread(() -> relay(client), "standin-web-" + client.getPort());
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                if (!closed) {
                    server.log("web port: accept failed: " + e);
                }
            }
        }
    }

    private void relay(Socket client) {
        Socket backend = null;
        try {
            client.setSoTimeout(30_000); // a client that opens and says nothing
            InputStream in = client.getInputStream();
            int first;
            try {
                first = in.read();
            } catch (SocketTimeoutException e) {
                return;
            }
            if (first < 0) {
                return;
            }
            client.setSoTimeout(0);
            boolean tls = first == 0x16;
            if (tls && https == null) {
                server.log("web port: a TLS client, but no HTTPS key");
                return;
            }
            backend = new Socket();
            backend.setTcpNoDelay(true);
            backend.connect(new InetSocketAddress(address, (tls ? https : http).getAddress().getPort()), 5000);
            open.add(backend);
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write(first);
            final Socket server = backend;
            Thread up = new Thread(() -> pump(client, server), "standin-web-up-" + client.getPort());
            up.setDaemon(true);
            up.start();
            pump(backend, client);
            up.join(60_000);
        } catch (IOException e) {
            if (!closed) {
                server.log("web port: relay failed: " + e);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            closeQuietly(client);
            open.remove(client);
            if (backend != null) {
                closeQuietly(backend);
                open.remove(backend);
            }
        }
    }

    /** Copies from one socket to the other until the end, then ends the other's output. */
    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the connection ended; the other side is told below
        }
        try {
            to.shutdownOutput();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
