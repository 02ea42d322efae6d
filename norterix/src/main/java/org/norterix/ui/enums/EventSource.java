/*
 * Maps the two event delivery modes to their text ids. toString returns the id, and fromString
 * reverses it through a map built when the class loads.
 */
package org.norterix.ui.enums;

import java.util.HashMap;
import java.util.Map;

public enum EventSource {

    CALLBACK("CallBack"),
    NOTIFY("Notify");

    private String id;

    EventSource(String id) {
        this.id = id;
    }

    private static final Map<String, EventSource> stringToEnum = new HashMap<String, EventSource>();
    static {
        for(EventSource t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    /**
     * The match is exact and case-sensitive: "Notify" gives NOTIFY, while "notify", any unknown
     * text and null all give null.
     */
    public static EventSource fromString(String s) {
        return stringToEnum.get(s);
    }


    @Override
    public String toString() {
        return id;
    }
}
