/*
 * Maps the cell width modes to the text ids used in JSON. toString returns that id, and fromString
 * looks it up in a map keyed by toString, so fromString("Fixed") gives FIXED.
 */
package org.norterix.ui.enums;

import java.util.HashMap;
import java.util.Map;

public enum CellWidthSpec {

    AUTO("Auto"),
    FIXED("Fixed");

    private String id;

    CellWidthSpec(String id) {
        this.id = id;
    }

    /**
     * Must be declared before the static block, because static initializers run in textual order
     * and the block fills this map.
     */
    private static final Map<String, CellWidthSpec> stringToEnum = new HashMap<String, CellWidthSpec>();
    static {
        for(CellWidthSpec t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    public static CellWidthSpec fromString(String s) {
        return stringToEnum.get(s);
    }


    @Override
    public String toString() {
        return id;
    }
}
