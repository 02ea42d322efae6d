package org.norterix.ui.enums;

/**
 * How much of the control a callback answer refreshes.
 */
public enum UpdateType {

    NONE("None"),
    EVENTS_ONLY("EventsOnly"),
    FULL("Full");

    private String id;

    UpdateType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
