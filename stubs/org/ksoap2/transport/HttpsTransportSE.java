// Stands in for ksoap2's org.ksoap2.transport.HttpsTransportSE (library not served): the same
// SOAP call as HttpTransportSE over HTTPS to https://host:port/file.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

    protected final String host;
    protected final int port;
    protected final String file;

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
        this.host = host;
        this.port = port;
        this.file = file;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getPath() {
        return file;
    }
}
