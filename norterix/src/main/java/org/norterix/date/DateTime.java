package org.norterix.date;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An immutable point in time, together with the time zone its calendar fields are read in (UTC
 * unless tz() gives another). Equality and ordering compare the instant.
 */
public class DateTime {

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static final DateTime MIN = new DateTime(1, 1, 1);
    public static final DateTime MAX = new DateTime(LocalDateTime.of(9999, 12, 31, 23, 59, 59).atZone(ZoneOffset.UTC));

    private static final DateTimeFormatter SORTABLE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final ZonedDateTime value;

    private DateTime(ZonedDateTime value) {
        this.value = value;
    }

    /**
     * Parses the sortable form, yyyy-MM-ddTHH:mm:ss.
     */
    public DateTime(String sortable) {
        this(parseString(sortable).value);
    }

    /**
     * Midnight UTC of the given day; month runs 1 to 12.
     */
    public DateTime(int year, int month, int day) {
        this(LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC));
    }

    /**
     * Reads yyyy-MM-dd or yyyy-MM-ddTHH:mm:ss as UTC.
     */
    public static DateTime parseString(String s) {
        if (s.indexOf('T') < 0) {
            return new DateTime(LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC));
        }
        return new DateTime(LocalDateTime.parse(s).atZone(ZoneOffset.UTC));
    }

    public static boolean canParse(String s) {
        if (s == null) {
            return false;
        }
        try {
            parseString(s);
            return true;
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Today's date in the default time zone, as midnight UTC.
     */
    public static DateTime getToday() {
        return new DateTime(LocalDate.now().atStartOfDay(ZoneOffset.UTC));
    }

    /**
     * The wall clock that a java.util.Date shows in the given zone, as a UTC DateTime.
     */
    public static DateTime fromDate(Date date, TimeZone zone) {
        return new DateTime(LocalDateTime.ofInstant(date.toInstant(), zone.toZoneId()).atZone(ZoneOffset.UTC));
    }

    /**
     * The same instant, read in another zone; null means UTC.
     */
    public DateTime tz(TimeZone zone) {
        ZoneId id = zone == null ? ZoneOffset.UTC : zone.toZoneId();
        return new DateTime(value.withZoneSameInstant(id));
    }

    public DateTime utc() {
        return tz(null);
    }

    public DateTime add(TimeSpan span) {
        long ticks = span.getTicks();
        return new DateTime(value.plusSeconds(ticks / TimeSpan.TICKS_PER_SECOND).plusNanos((ticks % TimeSpan.TICKS_PER_SECOND) * 100));
    }

    public DateTime addSeconds(int seconds) {
        return new DateTime(value.plusSeconds(seconds));
    }

    public DateTime addMinutes(int minutes) {
        return new DateTime(value.plusMinutes(minutes));
    }

    public DateTime addHours(int hours) {
        return new DateTime(value.plusHours(hours));
    }

    public DateTime addDays(int days) {
        return new DateTime(value.plusDays(days));
    }

    public DateTime addMonths(int months) {
        return new DateTime(value.plusMonths(months));
    }

    public DateTime addYears(int years) {
        return new DateTime(value.plusYears(years));
    }

    /**
     * The time from other to this.
     */
    public TimeSpan minus(DateTime other) {
        Duration d = Duration.between(other.value, this.value);
        return new TimeSpan(d.getSeconds() * TimeSpan.TICKS_PER_SECOND + d.getNano() / 100);
    }

    public boolean before(DateTime other) {
        return value.toInstant().isBefore(other.value.toInstant());
    }

    public boolean after(DateTime other) {
        return value.toInstant().isAfter(other.value.toInstant());
    }

    public boolean beforeOrEqual(DateTime other) {
        return !after(other);
    }

    public boolean afterOrEqual(DateTime other) {
        return !before(other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTime && value.toInstant().equals(((DateTime) o).value.toInstant());
    }

    @Override
    public int hashCode() {
        return value.toInstant().hashCode();
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    public int getHour() {
        return value.getHour();
    }

    public int getMinute() {
        return value.getMinute();
    }

    public int getDayOfYear() {
        return value.getDayOfYear();
    }

    public DayOfWeek getDayOfWeek() {
        return DayOfWeek.fromOrdinal(getDayOfWeekOrdinal());
    }

    /**
     * 0 for Sunday to 6 for Saturday.
     */
    public int getDayOfWeekOrdinal() {
        return value.getDayOfWeek().getValue() % 7;
    }

    /**
     * Midnight of the same day, in the same zone.
     */
    public DateTime getDatePart() {
        return new DateTime(value.toLocalDate().atStartOfDay(value.getZone()));
    }

    public TimeSpan getTimeOfDay() {
        return new TimeSpan(value.toLocalTime().toNanoOfDay() / 100);
    }

    public boolean isWeekend() {
        return getDayOfWeek() == DayOfWeek.SATURDAY || getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /**
     * yyyy-MM-ddTHH:mm:ss
     */
    public String toStringSortable() {
        return value.format(SORTABLE);
    }

    /**
     * The ISO 8601 local date and time, the same text as toStringSortable.
     */
    public String toStringIso8601() {
        return toStringSortable();
    }

    @Override
    public String toString() {
        return toStringSortable();
    }

    public String toString(String pattern) {
        return toString(pattern, Locale.getDefault());
    }

    /**
     * Formats with a SimpleDateFormat pattern, such as "EEE, d MMMM yyyy".
     */
    public String toString(String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(TimeZone.getTimeZone(value.getZone()));
        return format.format(toTimeStamp());
    }

    /**
     * yyyy-MM-dd, the date form that parseString reads back.
     */
    public String toDateString(Locale locale) {
        return value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", locale));
    }

    public Date toTimeStamp() {
        return Date.from(value.toInstant());
    }
}
