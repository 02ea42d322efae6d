package org.norterix.ui.enums.scheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a moved row lands relative to its target, keyed by the string the client uses.
 */
public enum RowMovePosition {

    BEFORE("before"),
    AFTER("after"),
    CHILD("child"),
    FORBIDDEN("forbidden");

    private String id;

    RowMovePosition(String id) {
        this.id = id;
    }

    private static final Map<String, RowMovePosition> stringToEnum = new HashMap<String, RowMovePosition>();
    static {
        for(RowMovePosition t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Returns null for a string that is not an exact id.
     */
    public static RowMovePosition fromString(String s) {
        return stringToEnum.get(s);
    }

    @Override
    public String toString() {
        return id;
    }
}
