// Stands in for ksoap2's org.ksoap2.transport.Transport (library not served): the service URL,
// the time-out, and the request/reply bytes of one SOAP call (envelope to XML and back).
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class Transport {

    protected String url;
    protected int timeout = 20000;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public Transport() {
    }

    public Transport(String url) {
        this(url, 20000);
    }

    public Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public abstract void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException;

    /** Drops what is kept from the last call. */
    public void reset() {
        requestDump = null;
        responseDump = null;
    }

    public int getPort() {
        try {
            URL u = new URL(url);
            return u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
        } catch (MalformedURLException e) {
            return -1;
        }
    }

    private static XmlPullParserFactory newFactory() throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer serializer;
        try {
            serializer = newFactory().newSerializer();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        serializer.setOutput(out, "UTF-8");
        serializer.startDocument("UTF-8", null);
        if (envelope instanceof SoapSerializationEnvelope) {
            ((SoapSerializationEnvelope) envelope).write(serializer);
        }
        serializer.endDocument();
        serializer.flush();
        byte[] data = out.toByteArray();
        if (debug) {
            requestDump = new String(data, "UTF-8");
        }
        return data;
    }

    protected void parseResponse(SoapEnvelope envelope, byte[] data) throws IOException, XmlPullParserException {
        if (debug) {
            responseDump = new String(data, "UTF-8");
        }
        XmlPullParser parser = newFactory().newPullParser();
        parser.setInput(new ByteArrayInputStream(data), null);
        if (envelope instanceof SoapSerializationEnvelope) {
            ((SoapSerializationEnvelope) envelope).parse(parser);
        }
    }
}
