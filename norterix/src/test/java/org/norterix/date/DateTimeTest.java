/*
 * Checks DateTime on fixed dates: parsing and the string forms, calendar fields, arithmetic that
 * crosses month and year ends, and zone views. Every value is built through d, so the expected
 * values are written in the same form as the input. The zone test shows that tz changes only how
 * fields are read, not the moment that equals compares.
 */
package org.norterix.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateTimeTest {

    private static DateTime d(String s) {
        return DateTime.parseString(s);
    }

    @Test
    void parsingAndFormatting() {
        DateTime t = d("2024-03-05T07:08:09");
        assertEquals("2024-03-05T07:08:09", t.toString());
        assertEquals("2024-03-05T00:00:00", d("2024-03-05").toStringSortable());
        assertEquals(t, new DateTime("2024-03-05T07:08:09"));
        assertEquals(d("2024-03-05"), new DateTime(2024, 3, 5));
        // Pattern text follows the given locale: an English day name for US, the German month name
        // for GERMAN.
        assertEquals("Tue, 5 March 2024", t.toString("EEE, d MMMM yyyy", Locale.US));
        assertEquals("März", t.toString("MMMM", Locale.GERMAN));
        assertEquals("2024-03-05", t.toDateString(Locale.US));
        // 2024 is a leap year, so 5 March is day 31 + 29 + 5 = 65.
        assertEquals(65, t.getDayOfYear());
        assertEquals(DayOfWeek.TUESDAY, t.getDayOfWeek());
        // Counting from Sunday as 0, Tuesday is 2.
        assertEquals(2, t.getDayOfWeekOrdinal());
        assertTrue(d("2024-03-09").isWeekend());
        // 7:08:09 is 428.15 minutes; the 0.2 delta allows for the seconds.
        assertEquals(7 * 60 + 8, t.getTimeOfDay().getTotalMinutes(), 0.2);
        assertEquals(d("2024-03-05"), t.getDatePart());
        // The timestamp is the wall time taken as UTC, in milliseconds since the epoch.
        assertEquals(1709622489000L, t.toTimeStamp().getTime());
        assertTrue(DateTime.canParse("2024-03-05"));
        // Only the dash form parses. A slash date and null give false rather than an exception,
        // while parseString throws for month 13.
        assertFalse(DateTime.canParse("05/03/2024"));
        assertFalse(DateTime.canParse(null));
        assertThrows(RuntimeException.class, () -> d("2024-13-01"));
    }

    @Test
    void arithmeticAcrossMonthAndYearEnds() {
        assertEquals(d("2024-02-01"), d("2024-01-31").addDays(1));
        // addMonths clamps to the month's last day: 31 January plus one month is 29 February in a
        // leap year, and that day plus one year is 28 February 2025.
        assertEquals(d("2024-02-29"), d("2024-01-31").addMonths(1));
        assertEquals(d("2025-02-28"), d("2024-02-29").addYears(1));
        assertEquals(d("2025-01-01T01:00:00"), d("2024-12-31T23:00:00").addHours(2));
        assertEquals(d("2024-12-31T23:59:59"), d("2025-01-01").addSeconds(-1));
        assertEquals(d("2024-03-01T00:30:00"), d("2024-02-29T23:45:00").addMinutes(45));
        assertEquals(d("2024-03-31"), d("2024-03-01").add(TimeSpan.fromDays(30)));
        // From 30 December 12:00 to 1 January 00:00 is 36 hours, which getTotalDays gives as the
        // fraction 1.5.
        TimeSpan span = d("2025-01-01").minus(d("2024-12-30T12:00:00"));
        assertEquals(1.5, span.getTotalDays(), 1e-9);
        assertEquals(36, span.getTotalHours(), 1e-9);
        assertTrue(d("2024-01-01").before(d("2024-01-02")));
        assertTrue(d("2024-01-01").beforeOrEqual(d("2024-01-01")));
        assertFalse(d("2024-01-01").after(d("2024-01-01")));
        assertTrue(DateTime.MAX.after(d("2999-12-31")) && DateTime.MIN.before(d("1900-01-01")));
    }

    @Test
    void timeZones() {
        TimeZone prague = TimeZone.getTimeZone("Europe/Prague");
        DateTime summer = d("2024-07-01T22:30:00");
        // Prague is at UTC+2 in July, so 22:30 reads as 00:30 on the next day.
        DateTime local = summer.tz(prague);
        assertEquals(0, local.getHour());
        assertEquals(2, local.getDay());
        assertEquals("2024-07-02T00:30:00", local.toStringSortable());
        // equals compares the moment, so the zoned view still equals the UTC value, and tz(null)
        // leaves it equal too.
        assertEquals(summer, local);
        assertEquals("2024-07-01T22:30:00", local.utc().toString());
        assertEquals(summer, summer.tz(null));
        // The date part is local midnight of 2 July, which is 22:00 on 1 July in UTC.
        assertEquals(d("2024-07-01T22:00:00"), local.getDatePart());
        assertEquals("00:30", local.toString("HH:mm", Locale.US));
        assertNotEquals(summer, summer.addMinutes(1));
        // fromDate gives the wall time in the given zone: the same instant is 10:00 in UTC and
        // 11:00 in Prague, which is at UTC+1 in January.
        assertEquals(d("2024-01-05T10:00:00"), DateTime.fromDate(new Date(1704448800000L), DateTime.UTC));
        assertEquals(d("2024-01-05T11:00:00"), DateTime.fromDate(new Date(1704448800000L), prague));
    }
}
