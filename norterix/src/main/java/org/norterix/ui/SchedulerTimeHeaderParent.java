/*
 * Exposes a scheduler's view settings through the time-header parent interface, so header-building
 * code can read the visible range, business hours, scale, cell sizing, locale and time zone from
 * the scheduler. Most methods pass values straight through. Two of them turn an enum into a
 * boolean instead: days mode and fixed cell width. The two do-methods route callbacks back to the
 * scheduler: exceptions from the render hook are rethrown unchecked, and the include-cell hook
 * lets the scheduler change a cell's visibility.
 */
package org.norterix.ui;

import java.util.Locale;
import java.util.TimeZone;

import org.norterix.data.TimeCellCollection;
import org.norterix.data.TimeHeaderCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.ui.args.scheduler.BeforeTimeHeaderRenderArgs;
import org.norterix.ui.args.scheduler.IncludeCellArgs;
import org.norterix.ui.enums.CellWidthSpec;
import org.norterix.ui.enums.GroupBy;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.TimeScale;
import org.norterix.ui.enums.ViewType;

/**
 * Adapts NorteRixScheduler to ITimeHeaderParent for time header building. Every getter reads the
 * scheduler on each call, so later changes to scheduler settings show up without rebuilding this
 * object.
 */
class SchedulerTimeHeaderParent implements ITimeHeaderParent {

    /**
     * Every method delegates to this scheduler; it is set once by the constructor and never
     * null-checked, so a null here fails on the first delegated call.
     */
    private NorteRixScheduler scheduler;

    public SchedulerTimeHeaderParent(NorteRixScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public DateTime getVisibleStart() {
        return scheduler.getVisibleStart();
    }

    @Override
    public boolean isDaysMode() {
        // True only for exactly ViewType.DAYS; every other view type gives false.
        return scheduler.getViewType() == ViewType.DAYS;
    }

    @Override
    public DateTime getVisibleEnd() {
        return scheduler.getVisibleEnd();
    }

    @Override
    public DateTime getStartDate() {
        return scheduler.getStartDate();
    }

    @Override
    public TimeHeaderCollection getTimeHeadersResolved() {
        return scheduler.getTimeHeadersResolved();
    }

    @Override
    public GroupBy getCellGroupBy() {
        return scheduler.getCellGroupBy();
    }

    @Override
    public String getHourNameBackColor() {
        return scheduler.getHourNameBackColor();
    }

    @Override
    public boolean getShowNonBusiness() {
        // The interface getter name differs from the scheduler's isShowNonBusiness; the value is
        // passed through unchanged.
        return scheduler.isShowNonBusiness();
    }

    @Override
    public int getBusinessBeginsHour() {
        return scheduler.getBusinessBeginsHour();
    }

    @Override
    public int getBusinessEndsHour() {
        return scheduler.getBusinessEndsHour();
    }

    @Override
    public DayOfWeek getResolvedWeekStart() {
        return scheduler.getResolvedWeekStart();
    }

    @Override
    public TimeFormat getTimeFormat() {
        return scheduler.getTimeFormat();
    }

    @Override
    public TimeScale getScale() {
        return scheduler.getScale();
    }

    @Override
    public TimeCellCollection getTimeline() {
        return scheduler.getTimeline();
    }

    @Override
    public int getCellWidth() {
        return scheduler.getCellWidth();
    }

    @Override
    public DateTime getEndDate() {
        return scheduler.getEndDate();
    }

    @Override
    public int getCellDuration() {
        return scheduler.getCellDuration();
    }

    @Override
    public boolean getFixedCellWidth() {
        // Only CellWidthSpec.FIXED counts as fixed; any other spec returns false.
        return scheduler.getCellWidthSpec() == CellWidthSpec.FIXED;
    }

    @Override
    public void doBeforeTimeHeaderRender(BeforeTimeHeaderRenderArgs args) {
        try {
            // The scheduler's render hook may throw checked exceptions, so everything it throws is
            // wrapped in a RuntimeException with the original as its cause; callers therefore see
            // only unchecked failures, and unchecked ones arrive wrapped one level deeper.
            scheduler.onBeforeTimeHeaderRender(args);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean doIncludeCell(DateTime start, DateTime end, boolean visible) {
        // A fresh args object is seeded with the proposed visibility, the scheduler's handler may
        // change it, and the value read after the call is returned; for example, a cell passed in
        // with visible=true that the handler marks invisible yields false.
        IncludeCellArgs args = new IncludeCellArgs();
        args.setStart(start);
        args.setEnd(end);
        args.setVisible(visible);
        scheduler.doIncludeCell(args);
        return args.isVisible();
    }

    @Override
    public Locale getLocale() {
        return scheduler.getLocale();
    }

    @Override
    public TimeZone getTimeZone() {
        return scheduler.getTimeZone();
    }
}
