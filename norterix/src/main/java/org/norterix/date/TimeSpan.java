/*
 * Holds a duration as a count of 100-nanosecond ticks and converts it to fractional minutes, hours
 * and days, each derived by dividing the previous one.
 */
package org.norterix.date;

/**
 * A length of time, counted in ticks of 100 nanoseconds.
 */
public class TimeSpan {

    static final long TICKS_PER_SECOND = 10_000_000L;
    private static final long TICKS_PER_MINUTE = 60 * TICKS_PER_SECOND;

    private final long ticks;

    TimeSpan(long ticks) {
        this.ticks = ticks;
    }

    public static TimeSpan fromDays(int days) {
        // Multiplying by 24L makes the product a long before the larger factors apply, so one day
        // is 864,000,000,000 ticks without int overflow.
        return new TimeSpan(days * 24L * 60 * TICKS_PER_MINUTE);
    }

    public long getTicks() {
        return ticks;
    }

    public double getTotalMinutes() {
        return (double) ticks / TICKS_PER_MINUTE;
    }

    public double getTotalHours() {
        return getTotalMinutes() / 60;
    }

    public double getTotalDays() {
        return getTotalHours() / 24;
    }
}
