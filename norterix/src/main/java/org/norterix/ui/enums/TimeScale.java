/*
 * Maps the time scale units to their text ids. toString returns the id, and fromString reverses it
 * through a static map that is filled when the class loads.
 */
package org.norterix.ui.enums;

import java.util.HashMap;
import java.util.Map;

public enum TimeScale {

    MINUTE("Minute"),
    HOUR("Hour"),
    DAY("Day"),
    WEEK("Week"),
    MONTH("Month"),
    YEAR("Year"),
    CELL_DURATION("CellDuration"),
    MANUAL("Manual");

    private String id;

    TimeScale(String id) {
        this.id = id;
    }

    private static final Map<String, TimeScale> stringToEnum = new HashMap<String, TimeScale>();
    static {
        for(TimeScale t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * Keys are the ids, which differ from the constant names: "CellDuration" gives CELL_DURATION,
     * but "CELL_DURATION" gives null, as does any unknown text.
     */
    public static TimeScale fromString(String s) {
        return stringToEnum.get(s);
    }


    @Override
    public String toString() {
        return id;
    }
}
