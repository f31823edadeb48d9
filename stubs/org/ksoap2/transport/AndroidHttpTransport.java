// Stands in for ksoap2's org.ksoap2.transport.AndroidHttpTransport (library not served): the
// older name of the plain HTTP transport, doing the same call as HttpTransportSE.
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {

    public AndroidHttpTransport(String url) {
        super(url);
    }
}
