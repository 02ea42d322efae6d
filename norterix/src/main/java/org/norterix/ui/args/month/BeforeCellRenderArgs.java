/*
 * Holds the display settings for one day cell of a month control. fromDay is the only way to
 * create one, and it fills the defaults from the month control and the day. Callers may then
 * change colors, header, CSS class, background image, repeat and areas through the setters and
 * read them back. start, end and areas have getters only, so the day range stays as computed.
 */
package org.norterix.ui.args.month;

import org.norterix.data.AreaCollection;
import org.norterix.date.DateTime;
import org.norterix.ui.NorteRixMonth;

public class BeforeCellRenderArgs {
    private DateTime start;
    private DateTime end;
    private boolean business;
    private String backgroundColor;
    private String backgroundImage;
    private String backgroundRepeat;

    private String headerText;
    private String headerBackColor;
    private String cssClass;

    private AreaCollection areas = new AreaCollection();

    /**
     * Private, so every instance is created by fromDay.
     */
    private BeforeCellRenderArgs() {
    }

    public static BeforeCellRenderArgs fromDay(NorteRixMonth month, DateTime day) {

        BeforeCellRenderArgs result = new BeforeCellRenderArgs();

        result.start = day;
        // end is one day after start, e.g. a cell for the 5th ends at the 6th.
        result.end = day.addDays(1);
        // A day counts as business exactly when DateTime reports it is not a weekend.
        result.business = !day.isWeekend();
        // For a CSS-only month, backgroundColor stays null, so backgroundColorEquals returns false
        // for any color until a setter assigns one.
        if (!month.isCssOnly()) {
            result.backgroundColor = result.business ? month.getBackColor() : month.getNonBusinessBackColor();
        }
        // On day 1 the header is the day formatted with pattern "MMMM" in the month's locale, a
        // space and then 1. Any other day shows only its number, e.g. "17".
        result.headerText = day.getDay() == 1 ? String.format("%s %d", day.toString("MMMM", month.getLocale()), day.getDay()) : "" + day.getDay();
        result.headerBackColor = "";

        return result;

    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderBackColor() {
        return headerBackColor;
    }

    public void setHeaderBackColor(String headerBackColor) {
        this.headerBackColor = headerBackColor;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    /**
     * Returns false while backgroundColor is null, even when color is also null, so a CSS-only
     * month never matches.
     */
    public boolean backgroundColorEquals(String color) {
        if (backgroundColor == null) {
            return false;
        }
        return backgroundColor.equals(color);
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundRepeat() {
        return backgroundRepeat;
    }

    public void setBackgroundRepeat(String backgroundRepeat) {
        this.backgroundRepeat = backgroundRepeat;
    }

    public AreaCollection getAreas() {
        return areas;
    }
}
