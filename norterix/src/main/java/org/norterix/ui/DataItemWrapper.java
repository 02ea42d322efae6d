package org.norterix.ui;

public class DataItemWrapper {
    private Object source;

    public DataItemWrapper(Object source) {
        this.source = source;
    }

    /**
     * Returns the source object.
     */
    public Object getSource() {
        return source;
    }

    /**
     * Returns a property of the source object
     *
     * @param name property name
     */
    public Object get(String name) {
        // A new EventBean is built on every call. Runtime exceptions pass through unchanged, and
        // checked ones are wrapped.
        try {
            return new EventBean(source).get(name);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
