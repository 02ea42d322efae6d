package org.norterix.ui.enums;

/**
 * Scheduler view, keyed by the string the client uses.
 */
public enum ViewType {

    RESOURCES("Resources"),
    DAYS("Days"),
    GANTT("Gantt");

    private String id;

    ViewType(String id) {
        this.id = id;
    }

    /**
     * An unknown or missing id gives RESOURCES.
     */
    public static ViewType parseSoft(String s) {
        for (ViewType t : values()) {
            if (t.id.equals(s)) {
                return t;
            }
        }
        return RESOURCES;
    }

    @Override
    public String toString() {
        return id;
    }
}
