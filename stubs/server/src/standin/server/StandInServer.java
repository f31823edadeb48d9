/*
 * Stand-in for the PBX (UCP frames, TCP and UDP) and the UC server (UC messages, TCP) the app logs
 * in to. Listens on 127.0.0.1 only. Plain Java 17, not part of the Android build.
 *
 * Build:  javac -d target/standin-server $(find stubs/server/src -name '*.java')
 * Run:    java -cp target/standin-server standin.server.StandInServer \
 *              [--host 127.0.0.1] [--pbx-port 5588] [--ucs-port 5589] [--web-port 8899]
 *              [--data stubs/server/users.properties]
 * The same settings can come from system properties standin.host, standin.pbx.port,
 * standin.ucs.port, standin.web.port, standin.data. Port 0 picks a free port; the chosen ports
 * are printed as "PBX_PORT=n", "UCS_PORT=n", "WEB_PORT=n". Tests use start(...) / close().
 */
package standin.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer implements Closeable {
    private final Directory directory;
    private final String host;
    private final ServerSocket pbxTcp;
    private final DatagramSocket pbxUdp;
    private final ServerSocket ucsTcp;
    private final WebService web;
    private final Calls calls;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Map<SocketAddress, Protocol> udpSessions = new ConcurrentHashMap<>();
    private final Set<Protocol> pbxSessions = ConcurrentHashMap.newKeySet();
    private final Map<Protocol, Socket> ucsSessions = new ConcurrentHashMap<>();
    private final Features features;
    private final Mex mex;
    private volatile boolean closed = false;
    /** Pings (1/19) received and logins accepted, PBX and UC sides together. */
    final java.util.concurrent.atomic.AtomicInteger pings = new java.util.concurrent.atomic.AtomicInteger();
    final java.util.concurrent.atomic.AtomicInteger logins = new java.util.concurrent.atomic.AtomicInteger();
    private volatile boolean answerPings = true;
    /** The UC server requests received, as "module/vendor", in order. */
    final List<String> ucsRequests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The text of each field of the UC server logins received, in order. */
    final List<String> ucsLoginTexts = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The domain (field 3443) of each PBX login received, in order. */
    final List<String> pbxLoginDomains = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The PBX requests received, as "mfc/sfc", in order. */
    final List<String> pbxRequests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The SOAP methods asked of the web service, in order; one of them may be refused. */
    final List<String> soapRequests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    volatile String refusedSoap;

    private StandInServer(Directory directory, String host, int pbxPort, int ucsPort, int webPort) throws IOException {
        this.directory = directory;
        this.host = host;
        InetAddress address = InetAddress.getByName(host);
        pbxTcp = new ServerSocket();
        pbxTcp.setReuseAddress(true);
        pbxTcp.bind(new InetSocketAddress(address, pbxPort));
        // UDP listens on the same port number as the PBX's TCP side.
        pbxUdp = new DatagramSocket(new InetSocketAddress(address, pbxTcp.getLocalPort()));
        ucsTcp = new ServerSocket();
        ucsTcp.setReuseAddress(true);
        ucsTcp.bind(new InetSocketAddress(address, ucsPort));
        features = new Features(this);
        mex = new Mex(this);
        web = new WebService(this, host, webPort);
        calls = new Calls(this, host, Integer.getInteger("standin.call.port", 0));
    }

    /** Starts the server with the data file given; port 0 picks a free port (web port too). */
    public static StandInServer start(Path dataFile, String host, int pbxPort, int ucsPort) throws IOException {
        return start(dataFile, host, pbxPort, ucsPort, 0);
    }

    public static StandInServer start(Path dataFile, String host, int pbxPort, int ucsPort, int webPort)
            throws IOException {
        StandInServer server = new StandInServer(Directory.load(dataFile), host, pbxPort, ucsPort, webPort);
        server.startThreads();
        return server;
    }

    public int webPort() {
        return web.port();
    }

    public int pbxPort() {
        return pbxTcp.getLocalPort();
    }

    public int ucsPort() {
        return ucsTcp.getLocalPort();
    }

    /** The call-signalling port (Calls); "standin.call.port", default 0: a free port. */
    public int callPort() {
        return calls.port();
    }

    Calls calls() {
        return calls;
    }

    public String host() {
        return host;
    }

    /** Off: pings are received and counted but not answered (a server that has stopped answering). */
    public void setAnswerPings(boolean on) {
        answerPings = on;
    }

    boolean answersPings() {
        return answerPings;
    }

    public int pings() {
        return pings.get();
    }

    public int logins() {
        return logins.get();
    }

    public List<String> ucsRequests() {
        synchronized (ucsRequests) {
            return new java.util.ArrayList<>(ucsRequests);
        }
    }

    public List<String> ucsLoginTexts() {
        synchronized (ucsLoginTexts) {
            return new java.util.ArrayList<>(ucsLoginTexts);
        }
    }

    public List<String> pbxLoginDomains() {
        synchronized (pbxLoginDomains) {
            return new java.util.ArrayList<>(pbxLoginDomains);
        }
    }

    public List<String> pbxRequests() {
        synchronized (pbxRequests) {
            return new java.util.ArrayList<>(pbxRequests);
        }
    }

    public List<String> soapRequests() {
        synchronized (soapRequests) {
            return new java.util.ArrayList<>(soapRequests);
        }
    }

    /** Answers the SOAP method named (null: none) with a SOAP fault, as a failing server does. */
    public void refuseSoap(String method) {
        refusedSoap = method;
    }

    Directory directory() {
        return directory;
    }

    /** The JKS file with the certificate of the HTTPS services (Tls), null when they have no key. */
    public java.io.File tlsKeyStore() {
        return Tls.keyStore();
    }

    /** The HTTPS mobile-call service port (Mex), -1 when not started. */
    public int mexPort() {
        return mex.port();
    }

    Features features() {
        return features;
    }

    /** The PBX clients (TCP or UDP) logged in as the user with this key. */
    List<Protocol> pbxClientsOf(int key) {
        List<Protocol> list = new java.util.ArrayList<>();
        for (Protocol session : pbxSessions) {
            if (session.user() != null && session.user().key == key) {
                list.add(session);
            }
        }
        return list;
    }

    /** The UC server clients logged in as the user with this key. */
    List<Protocol> ucsClientsOf(int key) {
        List<Protocol> list = new java.util.ArrayList<>();
        for (Protocol session : ucsSessions.keySet()) {
            if (session.user() != null && session.user().key == key) {
                list.add(session);
            }
        }
        return list;
    }

    /** The PBX's administrator resets the user's password; the connections drop as at a restart. */
    public void resetPassword(String id, String password) {
        directory.findUser(id).password = password;
        closeClients();
    }

    /** Closes the UC server connections of the user with this id, as a lost connection (the client sees it drop). */
    public void dropUcs(String id) throws IOException {
        for (Map.Entry<Protocol, Socket> session : ucsSessions.entrySet()) {
            if (session.getKey().user() != null && session.getKey().user().id.equals(id)) {
                ucsSessions.remove(session.getKey()); // nothing more is sent to it
                session.getValue().close();
            }
        }
    }

    void log(String line) {
        System.out.println("[standin] " + line);
    }

    private void startThreads() {
        daemon("standin-pbx-tcp", () -> acceptLoop(pbxTcp, true));
        daemon("standin-ucs-tcp", () -> acceptLoop(ucsTcp, false));
        daemon("standin-pbx-udp", this::udpLoop);
        web.start();
        if (!"off".equals(System.getProperty("standin.mex"))) {
            mex.start(host, Integer.getInteger("standin.mex.port", 0));
        }
        log("PBX on " + host + ":" + pbxPort() + " (TCP+UDP), UC server on " + host + ":" + ucsPort()
                + ", web service on " + host + ":" + webPort());
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop(ServerSocket listener, boolean pbx) {
        while (!closed) {
            try {
                Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                clients.add(socket);
                daemon("standin-client-" + socket.getPort(), () -> serve(socket, pbx));
            } catch (IOException e) {
                if (!closed) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket socket, boolean pbx) {
        String peer = (pbx ? "pbx " : "ucs ") + socket.getRemoteSocketAddress();
        OutputStream socketOut;
        try {
            socketOut = socket.getOutputStream();
        } catch (IOException e) {
            clients.remove(socket);
            return;
        }
        final OutputStream out = socketOut;
        Protocol protocol = new Protocol(this, peer, frame -> {
            synchronized (out) {
                out.write(frame.encode());
                out.flush();
            }
        });
        if (pbx) {
            pbxSessions.add(protocol);
        } else {
            protocol.setMessageSender(message -> {
                synchronized (out) {
                    out.write(message.encode());
                    out.flush();
                }
            });
            ucsSessions.put(protocol, socket);
        }
        log(peer + " connected");
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!closed) {
                if (pbx) {
                    byte[] header = new byte[PbxFrame.HEADER_SIZE];
                    in.readFully(header);
                    byte[] frame = new byte[PbxFrame.HEADER_SIZE + PbxFrame.bodyLength(header)];
                    System.arraycopy(header, 0, frame, 0, header.length);
                    in.readFully(frame, header.length, frame.length - header.length);
                    for (PbxFrame reply : protocol.onPbxFrame(PbxFrame.parse(frame))) {
                        synchronized (out) {
                            out.write(reply.encode());
                        }
                    }
                } else {
                    int total = in.readUnsignedShort();
                    if (total < UcsMessage.HEADER_SIZE) {
                        throw new IOException("bad message length " + total);
                    }
                    byte[] bytes = new byte[total];
                    bytes[0] = (byte) (total >> 8);
                    bytes[1] = (byte) total;
                    in.readFully(bytes, 2, total - 2);
                    for (UcsMessage reply : protocol.onUcsMessage(UcsMessage.parse(bytes))) {
                        synchronized (out) {
                            out.write(reply.encode());
                        }
                    }
                }
                synchronized (out) {
                    out.flush();
                }
            }
        } catch (EOFException e) {
            log(peer + " closed");
        } catch (IOException e) {
            if (!closed) {
                log(peer + " dropped: " + e);
            }
        } finally {
            clients.remove(socket);
            pbxSessions.remove(protocol);
            ucsSessions.remove(protocol);
        }
    }

    private void udpLoop() {
        byte[] buffer = new byte[65535];
        while (!closed) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                pbxUdp.receive(packet);
                if (packet.getLength() < PbxFrame.HEADER_SIZE) {
                    continue;
                }
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, frame, 0, frame.length);
                SocketAddress from = packet.getSocketAddress();
                Protocol protocol = udpSessions.computeIfAbsent(from, a -> {
                    Protocol session = new Protocol(this, "pbx-udp " + a, notify -> {
                        byte[] bytes = notify.encode();
                        pbxUdp.send(new DatagramPacket(bytes, bytes.length, a));
                    });
                    pbxSessions.add(session);
                    return session;
                });
                List<PbxFrame> replies = protocol.onPbxFrame(PbxFrame.parse(frame));
                for (PbxFrame reply : replies) {
                    byte[] bytes = reply.encode();
                    pbxUdp.send(new DatagramPacket(bytes, bytes.length, from));
                }
            } catch (IOException e) {
                if (!closed) {
                    log("udp failed: " + e);
                }
            }
        }
    }

    /** Sends the user's new presence to every PBX client that lists the user (and to the user). */
    void presenceChanged(Directory.User user) {
        for (Protocol session : pbxSessions) {
            session.notifyPresence(user);
        }
        features.presenceChanged(user, ucsSessions.keySet());
    }

    @Override
    public void close() {
        closed = true;
        try {
            pbxTcp.close();
        } catch (IOException e) {
            // closing anyway
        }
        try {
            ucsTcp.close();
        } catch (IOException e) {
            // closing anyway
        }
        pbxUdp.close();
        web.stop();
        mex.stop();
        calls.close();
        closeClients();
    }

    private void closeClients() {
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("standin.host", "127.0.0.1");
        int pbxPort = Integer.getInteger("standin.pbx.port", 5588);
        int ucsPort = Integer.getInteger("standin.ucs.port", 5589);
        int webPort = Integer.getInteger("standin.web.port", 8899);
        String data = System.getProperty("standin.data", "stubs/server/users.properties");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
            case "--host":
                host = args[i + 1];
                break;
            case "--pbx-port":
                pbxPort = Integer.parseInt(args[i + 1]);
                break;
            case "--ucs-port":
                ucsPort = Integer.parseInt(args[i + 1]);
                break;
            case "--web-port":
                webPort = Integer.parseInt(args[i + 1]);
                break;
            case "--data":
                data = args[i + 1];
                break;
            default:
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
            throw new IllegalArgumentException("the stand-in listens on 127.0.0.1 only");
        }
        if (System.getProperty("standin.call.port") == null) {
            System.setProperty("standin.call.port", "5590"); // PhoneService's default "call_port_pref"
        }
        if (System.getProperty("standin.mex.port") == null) {
            System.setProperty("standin.mex.port", "7878"); // PhoneStatus's default "mobile_call_port_num_pref"
        }
        StandInServer server = start(Paths.get(data), host, pbxPort, ucsPort, webPort);
        System.out.println("PBX_PORT=" + server.pbxPort());
        System.out.println("UCS_PORT=" + server.ucsPort());
        System.out.println("WEB_PORT=" + server.webPort());
        System.out.println("MEX_PORT=" + server.mexPort());
        System.out.println("CALL_PORT=" + server.callPort());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        Thread.currentThread().join();
    }
}
