// Stands in for ksoap2's org.ksoap2.serialization.SoapPrimitive (library not served): an element
// of the reply that holds only text; toString() gives that text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
