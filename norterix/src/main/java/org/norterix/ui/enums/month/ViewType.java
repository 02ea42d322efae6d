package org.norterix.ui.enums.month;

/**
 * Month view, keyed by the string the client uses.
 */
public enum ViewType {

    MONTH("Month"),
    WEEKS("Weeks");

    private String id;

    ViewType(String id) {
        this.id = id;
    }

    /**
     * An unknown or missing id gives MONTH.
     */
    public static ViewType parseSoft(String s) {
        for (ViewType t : values()) {
            if (t.id.equals(s)) {
                return t;
            }
        }
        return MONTH;
    }

    @Override
    public String toString() {
        return id;
    }
}
