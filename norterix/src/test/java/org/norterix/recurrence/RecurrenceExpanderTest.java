/*
 * Checks that RecurrenceExpander turns beans into Event lists for a date range. It reads id, text,
 * start, end and resource through getters, and takes the rule from the named field or from the
 * onBeforeEventRecurrence hook. Generated occurrences have no id of their own and point at their
 * master through getRecurrentMasterId. Deleted and modified exceptions replace single occurrences,
 * and events without a rule come back as they are.
 */
package org.norterix.recurrence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.ui.Event;
import org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs;
import org.norterix.ui.enums.WeekStarts;

class RecurrenceExpanderTest {

    /**
     * Exposes its fields only through getters. getResource always returns "R1", which the expanded
     * events then report as their resource id.
     */
    public static class Bean {
        private final String id;
        private final String text;
        private final DateTime start;
        private final DateTime end;
        private final String recurrence;

        public Bean(String id, String text, String start, String end, String recurrence) {
            this.id = id;
            this.text = text;
            this.start = DateTime.parseString(start);
            this.end = DateTime.parseString(end);
            this.recurrence = recurrence;
        }

        public String getId() { return id; }
        public String getText() { return text; }
        public DateTime getStart() { return start; }
        public DateTime getEnd() { return end; }
        public String getResource() { return "R1"; }
        public String getRecurrence() { return recurrence; }
    }

    /**
     * Writes each event as id, text, start, end hour, master id and recurrent flag, so one string
     * shows where an occurrence came from.
     */
    private static List<String> describe(List<Event> events) {
        return events.stream()
                .map(e -> e.getId() + " " + e.getText() + " " + e.getStart() + "-" + e.getEnd().getHour() + " " + e.getRecurrentMasterId() + " " + e.isRecurrent())
                .collect(Collectors.toList());
    }

    @Test
    void expandsRecurrenceFieldWithExceptions() {
        // Master m repeats daily at 09:00 from 1 January, with ten repeats after the first.
        String rule = RecurrenceRule.fromDateTime("m", DateTime.parseString("2024-01-01T09:00:00")).daily().times(10).encode();
        RecurrenceExpander expander = new RecurrenceExpander();
        // The rule string is read from each bean's "recurrence" property; bean p, with null there,
        // stays a plain event.
        expander.setDataRecurrenceField("recurrence");
        expander.setEvents(List.of(
                new Bean("m", "Standup", "2024-01-01T09:00:00", "2024-01-01T10:00:00", rule),
                new Bean("d", "Standup", "2024-01-03T09:00:00", "2024-01-03T10:00:00",
                        RecurrenceRule.encodeExceptionDeleted("m", DateTime.parseString("2024-01-03T09:00:00"))),
                new Bean("x", "Late standup", "2024-01-04T14:00:00", "2024-01-04T15:00:00",
                        RecurrenceRule.encodeExceptionModified("m", DateTime.parseString("2024-01-04T09:00:00"))),
                new Bean("p", "Plain", "2024-01-02T12:00:00", "2024-01-02T13:00:00", null)));

        // Between 2 and 5 January, the master's own 1 January start and the 5 January 09:00
        // occurrence fall outside. The 3 January occurrence is removed by exception d, and the 4
        // January one is replaced by x at 14:00, which keeps its own id and points at m.
        List<Event> events = expander.expand(DateTime.parseString("2024-01-02"), DateTime.parseString("2024-01-05"), org.norterix.date.TimeSpan.fromDays(0));

        // In this result the plain event comes first, then the occurrences in date order.
        assertEquals(List.of(
                "p Plain 2024-01-02T12:00:00-13 null false",
                "null Standup 2024-01-02T09:00:00-10 m true",
                "x Late standup 2024-01-04T14:00:00-15 m true"), describe(events));
        assertEquals("R1", events.get(1).getResourceId());

        // Sunday and Monday every second week from Sunday 7 January. With Monday-first weeks, the
        // 7th ends the week of 1 to 7 January, so the next repeat week is 15 to 21 January and
        // Monday the 8th is not an occurrence. A Sunday-first week would have put the 8th in the
        // first week.
        String fortnightly = RecurrenceRule.fromDateTime("f", DateTime.parseString("2024-01-07T09:00:00"))
                .weekly(new DayOfWeek[] {DayOfWeek.SUNDAY, DayOfWeek.MONDAY}, 2).times(2).encode();
        expander.setWeekStarts(WeekStarts.MONDAY);
        expander.setEvents(List.of(new Bean("f", "Sync", "2024-01-07T09:00:00", "2024-01-07T10:00:00", fortnightly)));
        assertEquals(DateTime.parseString("2024-01-15T09:00:00"), expander.expand(DateTime.parseString("2024-01-08"), DateTime.parseString("2024-01-20")).get(0).getStart());
    }

    @Test
    void expandsRuleFromHookInsteadOfThePlainEvent() {
        // The hook gives an event a rule at expansion time, although the bean has no recurrence
        // field set.
        RecurrenceExpander expander = new RecurrenceExpander() {
            @Override
            public void onBeforeEventRecurrence(BeforeEventRecurrenceArgs args) {
                Event e = args.getEvent();
                if (e.getId().equals("w")) {
                    args.setRule(RecurrenceRule.fromDateTime(e.getId(), e.getStart()).weekly().times(2));
                }
            }
        };
        expander.setEvents(List.of(new Bean("w", "Weekly", "2024-01-01T08:00:00", "2024-01-01T09:00:00", null)));

        // times(2) yields the master's start plus two repeats. All three are marked recurrent,
        // with no id and master w, including the first at the bean's own start.
        List<Event> events = expander.expand(DateTime.parseString("2024-01-01"), DateTime.parseString("2024-02-01"));

        assertEquals(List.of(
                "null Weekly 2024-01-01T08:00:00-9 w true",
                "null Weekly 2024-01-08T08:00:00-9 w true",
                "null Weekly 2024-01-15T08:00:00-9 w true"), describe(events));
        // The bean has no tags, so the occurrence carries none.
        assertNull(events.get(0).getTags());
        // With no events set, even the widest range expands to an empty list.
        assertTrue(new RecurrenceExpander().expand(DateTime.MIN, DateTime.MAX).isEmpty());
    }
}
