package org.norterix.ui.enums;

import java.util.Calendar;
import java.util.Locale;

/**
 * First day of the week; the client names a day by its number, 0 for Sunday.
 */
public enum WeekStarts {

    AUTO("Auto"),
    SUNDAY("Sunday"),
    MONDAY("Monday"),
    TUESDAY("Tuesday"),
    WEDNESDAY("Wednesday"),
    THURSDAY("Thursday"),
    FRIDAY("Friday"),
    SATURDAY("Saturday");

    private String id;

    WeekStarts(String id) {
        this.id = id;
    }

    /**
     * "0" to "6" give SUNDAY to SATURDAY; anything else, such as "Auto", gives AUTO.
     */
    public static WeekStarts fromStringJavaScript(String s) {
        if (s != null && s.matches("[0-6]")) {
            return values()[Integer.parseInt(s) + 1];
        }
        return AUTO;
    }

    /**
     * AUTO becomes the locale's first day of the week.
     */
    public WeekStarts resolve(Locale locale) {
        if (this != AUTO) {
            return this;
        }
        return values()[Calendar.getInstance(locale).getFirstDayOfWeek()];
    }

    /**
     * The client's day number, 0 for Sunday; -1 for AUTO.
     */
    public int toInt() {
        return ordinal() - 1;
    }

    @Override
    public String toString() {
        return id;
    }
}
