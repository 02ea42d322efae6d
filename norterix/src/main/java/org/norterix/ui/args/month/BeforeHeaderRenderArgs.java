/*
 * Holds the settings for one weekday header cell of a month control. Only fromDay creates it, and
 * with no setters its values stay as computed there.
 */
package org.norterix.ui.args.month;

import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.ui.NorteRixMonth;

public class BeforeHeaderRenderArgs {

    private DayOfWeek dayOfWeek;
    private String backgroundColor;
    private String innerHTML;

    private BeforeHeaderRenderArgs() {
    }

    public static BeforeHeaderRenderArgs fromDay(NorteRixMonth month, DateTime day) {

        BeforeHeaderRenderArgs result = new BeforeHeaderRenderArgs();

        result.dayOfWeek = day.getDayOfWeek();
        // For a CSS-only month, backgroundColor stays null.
        if (!month.isCssOnly()) {
            result.backgroundColor = month.getHeaderBackColor();
        }
        // The text is the day formatted with pattern "EEEE" in the month's locale, so any two
        // dates on the same weekday give the same header.
        result.innerHTML = day.toString("EEEE", month.getLocale());

        return result;

    }

    public DayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getInnerHTML() {
        return innerHTML;
    }

}
