/*
 * Maps the grouping units to their text ids, such as "Week" and "Default". toString returns the
 * id, and a static map keyed by that id lets fromString turn the text back into a constant.
 */
package org.norterix.ui.enums;

import java.util.HashMap;
import java.util.Map;

public enum GroupBy {

    HOUR("Hour"),
    DAY("Day"),
    WEEK("Week"),
    MONTH("Month"),
    YEAR("Year"),
    NONE("None"),
    CELL("Cell"),
    DEFAULT("Default");

    private String id;

    GroupBy(String id) {
        this.id = id;
    }

    private static final Map<String, GroupBy> stringToEnum = new HashMap<String, GroupBy>();
    static {
        for(GroupBy t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Looks up by id, not by constant name, so "Month" gives MONTH, but "MONTH" or "month" give
     * null.
     */
    public static GroupBy fromString(String s) {
        return stringToEnum.get(s);
    }


    @Override
    public String toString() {
        return id;
    }
}
