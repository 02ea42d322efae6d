/*
 * Checks the Week helpers around the turn of the year: moving back to a week's first day for a
 * given day or locale, ISO 8601 week numbers near 1 January, and finding the Monday of a week.
 */
package org.norterix.date;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class WeekTest {

    private static DateTime d(String s) {
        return DateTime.parseString(s);
    }

    @Test
    void firstDayOfWeek() {
        // Wednesday 3 January 2024. The results keep 15:30 and only the date moves back: to Sunday
        // 31 December or Monday 1 January, and not at all when Wednesday starts the week.
        DateTime wednesday = d("2024-01-03T15:30:00");
        assertEquals(d("2023-12-31T15:30:00"), Week.firstDayOfWeek(wednesday, DayOfWeek.SUNDAY));
        assertEquals(d("2024-01-01T15:30:00"), Week.firstDayOfWeek(wednesday, DayOfWeek.MONDAY));
        assertEquals(d("2024-01-03T15:30:00"), Week.firstDayOfWeek(wednesday, DayOfWeek.WEDNESDAY));
        // The locale decides the first day: Sunday for US, Monday for Germany.
        assertEquals(d("2023-12-31T15:30:00"), Week.firstDayOfWeek(wednesday, Locale.US));
        assertEquals(d("2024-01-01T15:30:00"), Week.firstDayOfWeek(wednesday, Locale.GERMANY));
        // Sunday 7 January falls in the Monday-first week of 1 to 7 January, whose first working
        // day is Monday the 1st.
        assertEquals(d("2024-01-01"), Week.firstWorkingDayOfWeek(d("2024-01-07")));
    }

    @Test
    void isoWeekNumbersAtTheYearsEdges() {
        // ISO weeks start on Monday and belong to the year holding their Thursday. So 2020 has a
        // week 53 that runs to Sunday 3 January 2021, Monday 30 December 2019 opens week 1 of
        // 2020, and Saturday 1 January 2022 still closes week 52 of 2021.
        assertEquals(53, Week.weekNrISO8601(d("2020-12-31")));
        assertEquals(53, Week.weekNrISO8601(d("2021-01-03")));
        assertEquals(1, Week.weekNrISO8601(d("2021-01-04")));
        assertEquals(1, Week.weekNrISO8601(d("2019-12-30")));
        assertEquals(52, Week.weekNrISO8601(d("2022-01-01")));
        assertEquals(10, Week.weekNrISO8601(d("2024-03-06")));
    }

    @Test
    void mondayOfTheWeek() {
        // With Sunday first, the week of Sunday 2024-01-07 runs to Saturday 13th: its Monday is the 8th.
        assertEquals(d("2024-01-08"), Week.monday(d("2024-01-07"), DayOfWeek.SUNDAY));
        // With Monday first, Sunday the 7th ends the week that began on 1 January.
        assertEquals(d("2024-01-01"), Week.monday(d("2024-01-07"), DayOfWeek.MONDAY));
    }
}
