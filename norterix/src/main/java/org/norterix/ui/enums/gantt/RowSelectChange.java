package org.norterix.ui.enums.gantt;

import java.util.HashMap;
import java.util.Map;

/**
 * How a row selection changed, keyed by the string the client uses.
 */
public enum RowSelectChange {

    SET("set"),
    ADD("add"),
    REMOVE("remove");

    private String id;

    RowSelectChange(String id) {
        this.id = id;
    }

    private static final Map<String, RowSelectChange> stringToEnum = new HashMap<String, RowSelectChange>();
    static {
        for(RowSelectChange t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Returns null for a string that is not an exact id.
     */
    public static RowSelectChange fromString(String s) {
        return stringToEnum.get(s);
    }

    @Override
    public String toString() {
        return id;
    }
}
