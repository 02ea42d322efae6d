/*
 * Maps the client's clock ids to constants and back, and turns AUTO into a fixed 12- or 24-hour
 * clock for a locale. The lookup map is filled once from every constant's id when the enum class
 * initializes, so parse and isValid see all three ids.
 */
package org.norterix.ui.enums;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Clock used for time labels, keyed by the string the client uses.
 */
public enum TimeFormat {

    AUTO("Auto"),
    CLOCK12_HOURS("Clock12Hours"),
    CLOCK24_HOURS("Clock24Hours");

    private String id;

    TimeFormat(String id) {
        this.id = id;
    }

    /**
     * Filled by the static block below, which runs after the constants exist, so values() already
     * holds all three.
     */
    private static final Map<String, TimeFormat> stringToEnum = new HashMap<String, TimeFormat>();
    static {
        for(TimeFormat t : values()) {
            stringToEnum.put(t.toString(), t);
        }
    }

    public static boolean isValid(String s) {
        return stringToEnum.containsKey(s);
    }

    /**
     * Gives null for an unknown or null id; call isValid first where a constant is required.
     */
    public static TimeFormat parse(String s) {
        return stringToEnum.get(s);
    }

    /**
     * AUTO becomes the clock of the locale's short time format.
     */
    public TimeFormat resolve(Locale locale) {
        if (this != AUTO) {
            return this;
        }
        String pattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale)).toPattern();
        // In SimpleDateFormat patterns "a" is the am/pm marker, so a short pattern such as "h:mm
        // a" gives CLOCK12_HOURS and "HH:mm" gives CLOCK24_HOURS.
        return pattern.contains("a") ? CLOCK12_HOURS : CLOCK24_HOURS;
    }

    @Override
    public String toString() {
        return id;
    }
}
