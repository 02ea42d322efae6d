package org.norterix.ui.enums;

/**
 * Whether an all-day end is a moment (DateTime) or a whole day (DateOnly).
 */
public enum DateTimeSpec {

    DATE_TIME("DateTime"),
    DATE_ONLY("DateOnly");

    private String id;

    DateTimeSpec(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
