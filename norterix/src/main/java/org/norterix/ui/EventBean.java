package org.norterix.ui;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.TimeZone;

import org.norterix.date.DateTime;

/**
 * Reads the properties of a user's event object through its JavaBean getters.
 */
public class EventBean {

    private Object source;
    private boolean useUtc;

    public EventBean(Object source) {
        this.source = source;
    }

    /**
     * A java.util.Date is read as its wall clock in UTC when true, in the JVM's zone when false.
     */
    public void setUseUtc(boolean useUtc) {
        this.useUtc = useUtc;
    }

    public Object get(String name) {
        try {
            for (PropertyDescriptor p : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
                if (p.getName().equals(name) && p.getReadMethod() != null) {
                    return p.getReadMethod().invoke(source);
                }
            }
        }
        catch (IntrospectionException | ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        throw new RuntimeException("Property '" + name + "' not found in " + source.getClass().getName() + ".");
    }

    /**
     * The text of the property, or null.
     */
    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    /**
     * From a DateTime, a java.util.Date or a string that DateTime.parseString reads.
     */
    public DateTime getDateTime(String name) {
        Object value = get(name);
        if (value == null || value instanceof DateTime) {
            return (DateTime) value;
        }
        if (value instanceof Date) {
            return DateTime.fromDate((Date) value, useUtc ? DateTime.UTC : TimeZone.getDefault());
        }
        return DateTime.parseString(value.toString());
    }
}
