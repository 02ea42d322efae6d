/*
 * Expands one master event's recurrence rule into occurrence start times and applies exception
 * records to them. Instances come only from fromRule or parseEvent, which both reject a rule whose
 * id differs from the event id. Stepping goes through next(), which advances from the shared field
 * last; occurrences and nextWithinRange reset that field first, so they are the entry points.
 * Exceptions are matched to generated starts by the ISO 8601 string of their start.
 */
package org.norterix.recurrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.date.TimeSpan;

public class RecurEvent extends RecurInfo {

    private DayOfWeek firstDayOfWeek = DayOfWeek.getDefaultWeekStart();
    private DateTime start;
    private DateTime end;
    /**
     * A second exception with the same start string replaces the first.
     */
    private Map<String, RecurEx> exceptions = new HashMap<String, RecurEx>();
    private RecurrenceRule rule;
    /**
     * MIN means nothing has been generated yet, so next() then steps from start.
     */
    private DateTime last = DateTime.MIN;

    private RecurEvent() {
        this.setType(RecurType.EVENT);
    }

    public static RecurEvent fromRule(RecurrenceRule rule, DateTime start, DateTime end, String id, Object tag) {
        RecurEvent inst = new RecurEvent();
        inst.setTag(tag);
        inst.setStart(start);
        inst.setEnd(end);
        inst.rule = rule;

        if (!id.equals(inst.rule.getId())) {
            throw new RecurrenceException("The recurrence info id doesn't correspond to event id.");
        }

        return inst;
    }

    public static RecurEvent parseEvent(String encoded, DateTime start, DateTime end, String id, Object tag) {

        if (encoded == null) {
            throw new RecurrenceException("Input not in correct format");
        }

        RecurEvent inst = new RecurEvent();
        inst.setTag(tag);
        inst.setStart(start);
        inst.setEnd(end);

        inst.rule = RecurrenceRule.decode(encoded);

        if (!id.equals(inst.rule.getId())) {
            throw new RecurrenceException("The recurrence info id doesn't correspond to event id.");
        }

        return inst;
    }

    private DateTime next() {
        // Only the date part is advanced, then start's time of day is added back, so every result
        // keeps the first clock time; with a 09:30 start and DAILY every 2, each result is two
        // days later at 09:30.
        DateTime last = this.last.equals(DateTime.MIN) ? this.start : this.last;
        TimeSpan timeOfDay = this.start.getTimeOfDay();
        DateTime day = last.getDatePart();

        DateTime next;

        switch (this.rule.getRepeat()) {
            case NONE:
                throw new RecurrenceException("Can't get next occurrence for RepeatRule.None.");
            case DAILY:
                next = day.addDays(this.rule.getEvery());
                break;
            case WEEKLY:
                next = nextWeekly(day);
                break;
            case MONTHLY:
                next = nextMonthly(day);
                break;
            case ANNUALLY:
                next = day.addYears(this.rule.getEvery());
                break;
            default:
                throw new RecurrenceException("Unrecognized Repeat value.");
        }

        DateTime result = next.add(timeOfDay);
        this.last = result;

        return result;
    }

    /**
     * With Monday as the first weekday, units Monday and Wednesday, and every 2: from Wednesday,
     * the last selected day, the offset 2 leads back to Monday, then 14 days on to a Monday, which
     * is returned. From Monday the scan finds Wednesday.
     */
    private DateTime nextWeekly(DateTime day) {
        if (isLastThisWeek(day)) {
            int offset = this.dayOfWeekOffset(day);
            DateTime nextDay = day.addDays(-offset).addDays(7 * this.rule.getEvery());

            return findNextDayOfWeek(nextDay);
        } else {
            return findNextDayOfWeek(day.addDays(1));
        }
    }

    /**
     * With units 5 and 20: from day 5 the scan stops at 20. From day 20 it restarts at the first
     * of the month, moves every months ahead, or to the next named month when months are listed,
     * and scans to day 5.
     */
    private DateTime nextMonthly(DateTime day) {
        if (isLastThisMonth(day)) {
            DateTime firstDayOfMonth = new DateTime(day.getYear(), day.getMonth(), 1);

            //get first next Month
            DateTime nextMonth;
            if (this.rule.getNamed() == null) {
                nextMonth = firstDayOfMonth.addMonths(this.rule.getEvery());
            } else {
                nextMonth = this.findNextMonth(firstDayOfMonth.addMonths(1));
            }

            return this.findNextDayOfMonth(nextMonth);
        } else {
            return findNextDayOfMonth(day.addDays(1));
        }
    }


    // days since the configured first day of the week
    private int dayOfWeekOffset(DateTime day) {
        int firstWeekday = this.firstDayOfWeek.toOrdinal();
        int dayOfWeekOrdinal = day.getDayOfWeekOrdinal();
        // Days earlier in ordinal order than the first weekday wrap into the next week: with a
        // first weekday of ordinal 1, a day of ordinal 0 becomes 7, giving offset 6.
        if (firstWeekday > dayOfWeekOrdinal) {
            dayOfWeekOrdinal = dayOfWeekOrdinal + 7;
        }
        return dayOfWeekOrdinal - firstWeekday;
    }

    /**
     * Relies on the week order built by getDaysOfWeek; a day not in the list gets position -1 and
     * counts as not last.
     */
    private boolean isLastThisWeek(DateTime day) {
        List<DayOfWeek> dayOfWeeks = this.getDaysOfWeek();

        int theLast = dayOfWeeks.size() - 1;

        int pos = -1;
        if (dayOfWeeks.contains(day.getDayOfWeek())) {

            pos = dayOfWeeks.indexOf(day.getDayOfWeek());

        }
        return pos == theLast;
    }

    /**
     * Uses the units list in stored order, so last means its final entry.
     */
    private boolean isLastThisMonth(DateTime day) {
        List<Integer> days = this.getDaysOfMonth();
        int theLast = days.size() - 1;
        int pos = -1;
        if (days.contains(day.getDay())) {
            pos = days.indexOf(day.getDay());
        }

        return pos == theLast;
    }

    private DateTime findNextDayOfWeek(DateTime day) {
        List<DayOfWeek> dayOfWeeks = getDaysOfWeek();
        DateTime next = day;

        while (!dayOfWeeks.contains(next.getDayOfWeek())) {
            next = next.addDays(1);
        }

        return next;
    }

    /**
     * Units are compared as ordinals taken modulo 7 from firstDayOfWeek; without units the only
     * entry is start's weekday.
     */
    private List<DayOfWeek> getDaysOfWeek() {
        List<DayOfWeek> dayOfWeeks = new ArrayList<DayOfWeek>();
        for (int d = 0; d < 7; d++) {
            int day = (this.firstDayOfWeek.toOrdinal() + d) % 7;

            if (this.rule.getUnits() == null) {
                if (day == this.start.getDayOfWeekOrdinal()) {
                    dayOfWeeks.add(DayOfWeek.fromOrdinal(day));
                }
            } else if (this.rule.getUnits().contains(day)) {
                dayOfWeeks.add(DayOfWeek.fromOrdinal(day));
            }
        }
        return dayOfWeeks;
    }

    /**
     * Steps day by day and may cross into later months, so day 31 is found in the next month that
     * has one.
     */
    private DateTime findNextDayOfMonth(DateTime day) {
        List<Integer> days = getDaysOfMonth();
        DateTime next = day;
        while (!days.contains(next.getDay())) {
            next = next.addDays(1);
        }
        return next;
    }

    private DateTime findNextMonth(DateTime day) {
        List<Integer> months = getMonths();

        DateTime result = day;

        while (!months.contains(result.getMonth())) {
            result = result.addMonths(1);
        }

        return result;
    }

    private List<Integer> getMonths() {
        return this.rule.getNamed();
    }

    /**
     * Without units the rule repeats on start's day of the month.
     */
    private List<Integer> getDaysOfMonth() {
        if (this.rule.getUnits() != null) {
            return this.rule.getUnits();
        } else {
            List<Integer> list = new ArrayList<Integer>();

            list.add(this.start.getDay());
            return list;
        }
    }

    // occurrences starting before max, with exceptions applied
    public List<Occurrence> occurrences(DateTime max) {
        // Resets the stepping position so each call starts over; start is always included, even
        // when it is not before max.
        last = this.start;

        List<DateTime> starts = new ArrayList<DateTime>();
        // add first item
        starts.add(this.getStart());

        // Count mode: next() is called at most getTimesValue() times and stops at the first start
        // on or after max, so a value of 3 gives at most four starts.
        if (this.rule.getRangeSpec() != RecurrenceRule.RangeSpecType.Until) {

            for (int i = 0; i < this.rule.getTimesValue(); i++) {
                DateTime next = this.next();
                if (next.afterOrEqual(max)) {
                    break;
                }
                starts.add(next);
            }
        } else {
            // Until mode keeps only starts strictly before the earlier of the until value and max.
            DateTime lim = max.after(this.rule.getUntilValue()) ? this.rule.getUntilValue() : max;
            DateTime next = this.next();
            while (next.before(lim)) {
                starts.add(next);
                next = this.next();
            }
        }

        List<Occurrence> result = new ArrayList<Occurrence>();

        // A MODIFIED exception replaces the start with its own occurrence; any other exception
        // type drops it.
        for (DateTime start : starts) {
            if (!exceptions.containsKey(start.toStringIso8601())) {
                result.add(Occurrence.fromDateTime(start, this));
                continue;
            }

            RecurEx ex = exceptions.get(start.toStringIso8601());

            switch (ex.getType()) {
                case MODIFIED:
                    result.add(Occurrence.fromRecurex(ex));
                    break;
                case DELETED:
                    break;
                case EVENT:
                case NONE:
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Differs from addRecurex only in ignoring, rather than rejecting, a foreign master id.
     */
    public void addRecurexSilent(RecurEx ex) {
        // silent return if not same id
        if (!ex.getMasterId().equals(this.rule.getId())) {
            return;
        }

        String dateStr = ex.getStart().toStringIso8601();
        this.exceptions.put(dateStr, ex);
    }

    public void addRecurex(RecurEx ex) {
        if (!ex.getMasterId().equals(this.rule.getId())) {
            throw new RecurrenceException("RecurEx not applicable to this RecurEvent.");
        }

        String dateStr = ex.getStart().toStringIso8601();
        this.exceptions.put(dateStr, ex);

    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public DayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Sets last to from so next() yields from's successor. Until mode returns null when from or
     * the successor is after the until value, so a successor equal to it still passes; count mode
     * returns null once count reaches getTimesValue().
     */
    private DateTime nextWithinRange(int count, DateTime from) {
        this.last = from;

        if (this.rule.getRangeSpec() == RecurrenceRule.RangeSpecType.Until) {
            if (from.after(this.rule.getUntilValue())) {
                return null;
            }
            DateTime next = this.next();
            if (next.after(this.rule.getUntilValue())) {
                return null;
            }
            return next;
        } else {
            if (count >= this.rule.getTimesValue()) {
                return null;
            }
            return this.next();
        }
    }

    /**
     * A deleted start makes the search continue from that start with the same count, so skipped
     * deletions do not use up the count; any type other than MODIFIED or DELETED raises.
     */
    public DateTime next(int count, DateTime from) {
        DateTime next = nextWithinRange(count, from);

        while (next != null) {
            if (!this.exceptions.containsKey(next.toStringIso8601())) {
                return next;
            }

            RecurEx ex = this.exceptions.get(next.toStringIso8601());
            if (ex.getType() == RecurType.MODIFIED) {
                return ex.getStart();
            }
            if (ex.getType() != RecurType.DELETED) {
                throw new RecurrenceException("Unexpected recurrence exception type.");
            }

            // skip the deleted occurrence
            next = nextWithinRange(count, next);
        }

        return null;
    }

}
