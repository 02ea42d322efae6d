package org.norterix.date;

import java.text.DateFormatSymbols;
import java.util.Locale;

import org.norterix.ui.enums.TimeFormat;

/**
 * Labels for the hours of a time header.
 */
public class TimeFormatter {

    /**
     * On a 12-hour clock the format takes the hour and the AM/PM marker ("%d %s" when null gives
     * "9 AM"); on a 24-hour clock the label is the hour alone.
     */
    public static String getHour(DateTime time, TimeFormat timeFormat, String format, Locale locale) {
        int hour = time.getHour();
        if (timeFormat.resolve(locale) == TimeFormat.CLOCK24_HOURS) {
            return String.valueOf(hour);
        }
        String amPm = new DateFormatSymbols(locale).getAmPmStrings()[hour < 12 ? 0 : 1];
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(format == null ? "%d %s" : format, hour12, amPm);
    }
}
