package org.norterix.recurrence;

/**
 * How often a rule repeats. RecurrenceRule encodes each by the first letter of its name.
 */
public enum RepeatRule {
    NONE,
    DAILY,
    WEEKLY,
    MONTHLY,
    ANNUALLY
}
