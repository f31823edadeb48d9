// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (library not served):
// writes the request SoapObject as a SOAP envelope with an XmlSerializer and reads the reply
// envelope back with an XmlPullParser into SoapObject / SoapPrimitive trees.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Name that ksoap2 gives to reply elements read without a declared type. */
    private static final String ANY_TYPE = "anyType";

    /** Writes the request the way .NET (ASMX) services expect: unqualified, in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first property of the reply body (the method's result element), or null when the body
     * is empty. A SOAP fault is thrown as an IOException.
     */
    public Object getResponse() throws IOException {
        if (bodyIn instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyIn;
            return body.getPropertyCount() == 0 ? null : body.getProperty(0);
        }
        return bodyIn;
    }

    // ------------------------------------------------------------------ writing

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Header");
        writer.endTag(env, "Header");
        writer.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            writeElement(writer, (SoapObject) bodyOut, true);
        }
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    private void writeElement(XmlSerializer writer, SoapObject obj, boolean top) throws IOException {
        String ns = obj.getNamespace() == null ? "" : obj.getNamespace();
        if (dotNet) {
            if (top) {
                writer.setPrefix("", ns);
            }
            writer.startTag(ns, obj.getName());
        } else {
            writer.setPrefix("n0", ns);
            writer.startTag(ns, obj.getName());
            if (top && encodingStyle != null) {
                writer.attribute(env, "encodingStyle", encodingStyle);
            }
        }
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            obj.getPropertyInfo(i, info);
            writeProperty(writer, info, ns);
        }
        writer.endTag(ns, obj.getName());
    }

    private void writeProperty(XmlSerializer writer, PropertyInfo info, String parentNs) throws IOException {
        Object value = info.getValue();
        String ns = dotNet ? parentNs : (info.namespace == null ? "" : info.namespace);
        if (value instanceof SoapObject) {
            SoapObject child = (SoapObject) value;
            writer.startTag(ns, info.getName());
            for (int i = 0; i < child.getPropertyCount(); i++) {
                PropertyInfo sub = new PropertyInfo();
                child.getPropertyInfo(i, sub);
                writeProperty(writer, sub, parentNs);
            }
            writer.endTag(ns, info.getName());
            return;
        }
        writer.startTag(ns, info.getName());
        if (value == null) {
            writer.attribute(xsi, "nil", "true");
        } else {
            writer.attribute(xsi, "type", "d:" + xsdType(value));
            writer.text(value.toString());
        }
        writer.endTag(ns, info.getName());
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof Float) {
            return "float";
        }
        return "string";
    }

    // ------------------------------------------------------------------ reading

    /** Reads a reply envelope; the parser must be namespace aware and placed before the root. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        bodyIn = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Body".equals(parser.getName())) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("Fault".equals(parser.getName())) {
                        Object fault = readElement(parser);
                        throw new IOException("SOAP fault: " + fault);
                    }
                    bodyIn = readElement(parser);
                    // skip any further body elements
                    while (parser.nextTag() == XmlPullParser.START_TAG) {
                        readElement(parser);
                    }
                }
                parser.require(XmlPullParser.END_TAG, null, "Body");
            } else {
                // Header or anything else: read and drop
                readElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Envelope");
    }

    /**
     * Reads the element at the current START_TAG up to its END_TAG. Text only gives a
     * SoapPrimitive; child elements (or no content at all) give a SoapObject named "anyType"
     * whose properties are the children in order.
     */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String elementNs = parser.getNamespace();
        String elementName = parser.getName();
        String nil = parser.getAttributeValue(xsi, "nil");
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) {
                    obj = new SoapObject(elementNs, ANY_TYPE);
                }
                PropertyInfo info = new PropertyInfo();
                info.name = parser.getName();
                info.namespace = parser.getNamespace();
                info.value = readElement(parser);
                info.type = info.value == null ? PropertyInfo.OBJECT_CLASS : info.value.getClass();
                obj.addProperty(info);
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in " + elementName);
            }
        }
        if (obj != null) {
            return obj;
        }
        if ("true".equals(nil)) {
            return null;
        }
        if (text.length() == 0) {
            return new SoapObject(elementNs, ANY_TYPE);
        }
        return new SoapPrimitive(elementNs, elementName, text.toString());
    }
}
