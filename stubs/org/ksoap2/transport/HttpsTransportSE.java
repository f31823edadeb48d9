// Stands in for ksoap2's org.ksoap2.transport.HttpsTransportSE (library not served): the same
// SOAP call as HttpTransportSE over HTTPS to https://host:port/file.
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

    protected final int port;

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
        this.port = port;
    }

    @Override
    public int getPort() {
        return port;
    }
}
