package org.norterix.date;

import java.util.Calendar;

/**
 * Days of the week; the ordinal counts from 0 for Sunday.
 */
public enum DayOfWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;

    public int toOrdinal() {
        return ordinal();
    }

    public static DayOfWeek fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    /**
     * From java.util.Calendar's constants, SUNDAY (1) to SATURDAY (7).
     */
    public static DayOfWeek fromConstant(int constant) {
        return fromOrdinal(constant - Calendar.SUNDAY);
    }

    /**
     * The first day of the week in the default locale.
     */
    public static DayOfWeek getDefaultWeekStart() {
        return fromConstant(Calendar.getInstance().getFirstDayOfWeek());
    }
}
