// Stands in for ksoap2's org.ksoap2.serialization.PropertyInfo (library not served): the name,
// namespace, type and value of one property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class<?> OBJECT_CLASS = Object.class;

    public String name;
    public String namespace;
    public Object type = OBJECT_CLASS;
    public Object value;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
