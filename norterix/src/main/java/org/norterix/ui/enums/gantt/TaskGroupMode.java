package org.norterix.ui.enums.gantt;

import java.util.HashMap;
import java.util.Map;

/**
 * How a group's start and end are set: Auto spans its children, Manual keeps its own.
 */
public enum TaskGroupMode {

    AUTO("Auto"),
    MANUAL("Manual");

    private String id;

    TaskGroupMode(String id) {
        this.id = id;
    }

    private static final Map<String, TaskGroupMode> stringToEnum = new HashMap<String, TaskGroupMode>();
    static {
        for(TaskGroupMode t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Returns null for a string that is not an exact id.
     */
    public static TaskGroupMode fromString(String s) {
        return stringToEnum.get(s);
    }

    @Override
    public String toString() {
        return id;
    }
}
