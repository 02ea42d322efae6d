package org.norterix.ui.enums.gantt;

import java.util.HashMap;
import java.util.Map;

/**
 * Task dependency kind, keyed by the string the client uses.
 */
public enum LinkType {

    FINISH_TO_START("FinishToStart"),
    START_TO_START("StartToStart"),
    FINISH_TO_FINISH("FinishToFinish"),
    START_TO_FINISH("StartToFinish");

    private String id;

    LinkType(String id) {
        this.id = id;
    }

    private static final Map<String, LinkType> stringToEnum = new HashMap<String, LinkType>();
    static {
        for(LinkType t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Returns null for a string that is not an exact id.
     */
    public static LinkType fromString(String s) {
        return stringToEnum.get(s);
    }

    @Override
    public String toString() {
        return id;
    }
}
