package org.norterix.date;

import java.util.Calendar;
import java.util.Locale;

/**
 * <p>Contains various convenient week related functions</p>
 * <p>For more information on dates see {@link org.norterix.date.DateTime}.</p>
 */
public class Week {

    /**
     * Returns the first day of the current week. The first day of the week is defined by the system default.
     * @return The first day of the week
     */
    public static DateTime firstDayOfWeek() {
        return firstDayOfWeek(DateTime.getToday());
    }

    /**
     * Returns the first day of the week for the the specified datetime. The first day of the week is defined by the system default.
     * @param start Date of the week
     * @return The first day of the week
     */
    public static DateTime firstDayOfWeek(DateTime start) {
        return firstDayOfWeek(start, DayOfWeek.getDefaultWeekStart());
    }

    /**
     * Returns the first day of the week for the the specified datetime. The first day of the week is defined by the second parameter.
     * @param start DateTime of the week
     * @param firstDayOfWeek Defines the first day of the week
     * @return The first day of the week
     */
    public static DateTime firstDayOfWeek(DateTime start, DayOfWeek firstDayOfWeek) {
        DateTime d = start;
        // Steps back one day at a time, at most six steps. A start already on the requested day is
        // returned unchanged.
        while (d.getDayOfWeek() != firstDayOfWeek) {
            d = d.addDays(-1);
        }
        return d;
    }

    /**
     * Returns the first working day of the week
     * @param start DateTime of the week
     * @return The first day of the week
     */
    public static DateTime firstWorkingDayOfWeek(DateTime start) {
        return firstDayOfWeek(start, DayOfWeek.MONDAY);

    }
    /**
     * Returns the ISO 8601 week number of a particular DateTime
     * @param start The DateTime
     * @return Week number according to ISO 8601
     */

    public static int weekNrISO8601(DateTime start) {

        int d = start.getDayOfYear();

        // Ordinal 0 is mapped to 7 below, so values run 1 to 7 with 4 treated as Thursday.
        int w1 = (new DateTime(start.getYear(), 1, 1)).getDayOfWeekOrdinal();
        int w2 = (new DateTime(start.getYear(), 12, 31)).getDayOfWeekOrdinal();

        if (w1 == 0) {
            w1 = 7;
        }
        if (w2 == 0) {
            w2 = 7;
        }

        // Number of days before the first week boundary. Example: Jan 1 on a Thursday (w1 4) gives
        // 4.
        int line = 8 - w1;
        boolean thursday = w1 == 4 || w2 == 4;

        int cnt = (int) Math.ceil((double) (d - line) / 7);
        // A leading partial week of four or more days counts as week 1. Example: line 4 and day 1
        // give ceil(-3/7)=0, plus 1, so week 1.
        if (line >= 4) {
            cnt++;
        }

        // Week 53 is kept only when the year starts or ends on a Thursday. Otherwise those days
        // become week 1.
        if (cnt > 52 && !thursday) {
            cnt = 1;
        }

        // Days before week 1 take the last week number of the previous year, computed from its Dec
        // 31.
        if (cnt == 0) {
            cnt = weekNrISO8601(new DateTime(start.getYear() - 1, 12, 31));
        }

        return cnt;
    }

    public static DateTime firstDayOfWeek(DateTime start, Locale locale) {
        Calendar c = Calendar.getInstance(locale);
        DayOfWeek firstDayOfWeek = DayOfWeek.fromConstant(c.getFirstDayOfWeek());
        return firstDayOfWeek(start, firstDayOfWeek);
    }

    /**
     * Finds the week start for the given first day, then walks forward to Monday. Example: with
     * Sunday first and a Wednesday, this returns the Monday after that Sunday.
     */
    public static DateTime monday(DateTime d, DayOfWeek firstDayOfWeekISO) {
        DayOfWeek defaultFirstDayOfWeekISO = DayOfWeek.MONDAY;
        DateTime first = Week.firstDayOfWeek(d, firstDayOfWeekISO);

        DateTime monday = first;
        while (monday.getDayOfWeek() != defaultFirstDayOfWeekISO) {
            monday = monday.addDays(1);
        }
        return monday;
    }
}
