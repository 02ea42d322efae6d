package org.norterix.ui.enums.gantt;

import java.util.HashMap;
import java.util.Map;

/**
 * Task kind, keyed by the string the client uses.
 */
public enum TaskType {

    TASK("Task"),
    MILESTONE("Milestone"),
    GROUP("Group");

    private String id;

    TaskType(String id) {
        this.id = id;
    }

    private static final Map<String, TaskType> stringToEnum = new HashMap<String, TaskType>();
    static {
        for(TaskType t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Returns null for a string that is not an exact id.
     */
    public static TaskType fromString(String s) {
        return stringToEnum.get(s);
    }

    @Override
    public String toString() {
        return id;
    }
}
