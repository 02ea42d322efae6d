/*
 * Checks RecurrenceRule. It covers that encode and decode, and ToJson and fromJson, give back
 * equal rules, and which dates occurrences and next produce for daily, weekly, monthly and annual
 * rules. It also checks which rules are refused with RecurrenceException, and the shared NOREPEAT
 * and EXCEPTION constants. Every rule starts from START, so the expected dates count from 15
 * January 2024 at 10:00.
 */
package org.norterix.recurrence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;

class RecurrenceRuleTest {

    private static final DateTime START = DateTime.parseString("2024-01-15T10:00:00"); // a Monday

    /**
     * Compares occurrences by sortable start strings, so a failure shows the dates.
     */
    private static List<String> starts(List<Occurrence> occurrences) {
        return occurrences.stream().map(o -> o.getStart().toStringSortable()).collect(Collectors.toList());
    }

    @Test
    void encodesAndDecodesToAnEqualRule() {
        // One rule for each repeat unit, each ending differently: with a count, an end date, no
        // end set, and indefinitely.
        RecurrenceRule[] rules = {
            RecurrenceRule.fromDateTime("1", START).daily(2).times(5),
            RecurrenceRule.fromDateTime("2", START).weekly(new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.FRIDAY}, 2).until(DateTime.parseString("2024-03-01")),
            RecurrenceRule.fromDateTime("3", START).monthly(new Integer[] {1, 15}),
            RecurrenceRule.fromDateTime("4", START).annually().indefinitely(),
        };
        for (RecurrenceRule rule : rules) {
            RecurrenceRule decoded = RecurrenceRule.decode(rule.encode());
            // Besides the encoded string, the id, repeat, every, units and range spec are each
            // compared.
            assertEquals(rule.encode(), decoded.encode());
            assertEquals(rule.getId(), decoded.getId());
            assertEquals(rule.getRepeat(), decoded.getRepeat());
            assertEquals(rule.getEvery(), decoded.getEvery());
            assertEquals(rule.getUnits(), decoded.getUnits());
            assertEquals(rule.getRangeSpec(), decoded.getRangeSpec());

            // fromJson takes the id and start separately, because the JSON form holds only type,
            // interval and range. The result must also encode like the original.
            RecurrenceRule fromJson = RecurrenceRule.fromJson(rule.getId(), START, rule.ToJson());
            assertEquals(rule.ToJson(), fromJson.ToJson());
            assertEquals(rule.encode(), fromJson.encode());
            // A locale with its own calendar still writes a date that reads back.
            assertEquals(rule.ToJson(), RecurrenceRule.fromJson(rule.getId(), START, rule.ToJson(new Locale("th", "TH"))).ToJson());
        }
    }

    @Test
    void occurrencesAndNext() {
        // times(3) counts repeats after the first, so a two-day rule gives four starts: 15, 17, 19
        // and 21 January.
        RecurrenceRule daily = RecurrenceRule.fromDateTime("1", START).daily(2).times(3);
        assertEquals(List.of("2024-01-15T10:00:00", "2024-01-17T10:00:00", "2024-01-19T10:00:00", "2024-01-21T10:00:00"),
                starts(daily.occurrences(DateTime.parseString("2024-02-01"))));
        // The bound cuts the list: with 18 January, only the 15th and 17th remain.
        assertEquals(List.of("2024-01-15T10:00:00", "2024-01-17T10:00:00"), starts(daily.occurrences(DateTime.parseString("2024-01-18"))));
        // next gives the start after the one passed in. With a first argument of 3, equal to the
        // times(3) count, it gives null.
        assertEquals(DateTime.parseString("2024-01-19T10:00:00"), daily.next(0, DateTime.parseString("2024-01-17T10:00:00")));
        assertNull(daily.next(3, DateTime.parseString("2024-01-17T10:00:00")));

        RecurrenceRule weekly = RecurrenceRule.fromDateTime("2", START).weekly(new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY}, 2).until(DateTime.parseString("2024-02-01"));
        // Every second week on Monday and Wednesday gives 15 and 17 January, nothing in the week
        // of the 22nd, then 29 and 31 January. The next Monday, 12 February, is past the 1
        // February end, so next gives null.
        assertEquals(List.of("2024-01-15T10:00:00", "2024-01-17T10:00:00", "2024-01-29T10:00:00", "2024-01-31T10:00:00"),
                starts(weekly.occurrences(DateTime.parseString("2024-06-01"))));
        assertNull(weekly.next(0, DateTime.parseString("2024-01-31T10:00:00")));

        RecurrenceRule monthly = RecurrenceRule.fromDateTime("3", START).monthly(new Integer[] {15, 31}).times(3);
        // February has no 31st, so that date is skipped, not moved. After 31 January the next
        // start is 15 February, and times(3) stops at 15 March.
        assertEquals(List.of("2024-01-15T10:00:00", "2024-01-31T10:00:00", "2024-02-15T10:00:00", "2024-03-15T10:00:00"),
                starts(monthly.occurrences(DateTime.parseString("2025-01-01"))));

        // The second array names months: the 15th of January and July, twice a year, for four
        // starts.
        RecurrenceRule named = RecurrenceRule.fromDateTime("5", START).monthly(new int[] {15}, new int[] {1, 7}).times(3);
        assertEquals(List.of("2024-01-15T10:00:00", "2024-07-15T10:00:00", "2025-01-15T10:00:00", "2025-07-15T10:00:00"),
                starts(named.occurrences(DateTime.parseString("2026-01-01"))));

        // Unlike the monthly case, a 29 February start moves to 28 February in years without one.
        // A date without a time starts at 00:00.
        RecurrenceRule annually = RecurrenceRule.fromDateTime("4", DateTime.parseString("2024-02-29")).annually().times(2);
        assertEquals(List.of("2024-02-29T00:00:00", "2025-02-28T00:00:00", "2026-02-28T00:00:00"),
                starts(annually.occurrences(DateTime.parseString("2030-01-01"))));
    }

    @Test
    void refusesRulesItCannotRepeat() {
        // An interval of 0 for daily or weekly, and a weekly rule with no days, are refused when
        // the rule is built.
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.fromDateTime("1", START).daily(0));
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.fromDateTime("1", START).weekly(new DayOfWeek[] {DayOfWeek.MONDAY}, 0));
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.fromDateTime("1", START).weekly(new DayOfWeek[0], 1));
        // A rule with no repeat chosen cannot be encoded, and the NOREPEAT constant cannot become
        // a daily rule.
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.fromDateTime("1", START).encode());
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.NOREPEAT.daily());
        // fromJson refuses a norepeat JSON with an empty id, and refuses an unknown type such as
        // "hourly".
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.fromJson("", START, "{\"type\":\"norepeat\"}"));
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.fromJson("1", START, "{\"type\":\"hourly\"}"));
        // decode refuses a malformed encoded string.
        assertThrows(RecurrenceException.class, () -> RecurrenceRule.decode("MQ==#3#C#T#5#RCAqICo="));
    }

    @Test
    void specialRules() {
        // decode(null) gives the shared NOREPEAT instance, and its encode gives null back, so a
        // null rule field round-trips.
        assertSame(RecurrenceRule.NOREPEAT, RecurrenceRule.decode(null));
        assertNull(RecurrenceRule.NOREPEAT.encode());
        // A modified-exception string decodes to the single EXCEPTION instance, and the ToJson of
        // either constant reads back as that same instance.
        assertSame(RecurrenceRule.EXCEPTION, RecurrenceRule.decode(RecurrenceRule.encodeExceptionModified("1", START)));
        assertSame(RecurrenceRule.EXCEPTION, RecurrenceRule.fromJson("1", START, RecurrenceRule.EXCEPTION.ToJson()));
        assertSame(RecurrenceRule.NOREPEAT, RecurrenceRule.fromJson("1", START, RecurrenceRule.NOREPEAT.ToJson()));
        // daily() without arguments sets every to 1, and with no end set the JSON range is
        // "indefinitely".
        assertEquals("{\"type\":\"daily\",\"every\":1,\"range\":\"indefinitely\"}", RecurrenceRule.fromDateTime("1", START).daily().ToJson());
    }
}
