/*
 * Lets the shared time-header builder lay out Gantt headers by forwarding most settings to the
 * wrapped gantt. A few answers are fixed here instead: days mode is always off, the hour-name back
 * color is always null, and fixed width is derived from the Gantt's cell width spec. The two hooks
 * translate arguments in both directions. The render hook builds Gantt-specific args from the
 * header cell. The include hook puts start, end and the default visibility into an args object
 * that the Gantt handler may change.
 */
package org.norterix.ui;

import java.util.Locale;
import java.util.TimeZone;

import org.norterix.data.TimeCellCollection;
import org.norterix.data.TimeHeaderCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.ui.args.gantt.IncludeCellArgs;
import org.norterix.ui.args.scheduler.BeforeTimeHeaderRenderArgs;
import org.norterix.ui.enums.CellWidthSpec;
import org.norterix.ui.enums.GroupBy;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.TimeScale;

/**
 * Adapts a NorteRixGantt to ITimeHeaderParent so that SchedulerTimeHeader can build Gantt time
 * headers. Most calls pass straight through to the Gantt.
 */
class GanttTimeHeaderParent implements ITimeHeaderParent {

	private NorteRixGantt gantt;

	public GanttTimeHeaderParent(NorteRixGantt gantt) {
		this.gantt = gantt;
	}

	@Override
	public DateTime getVisibleStart() {
		return gantt.getVisibleStart();
	}

	@Override
	public boolean isDaysMode() {
		// Gantt headers are never built as a single-day view, so the builder ends headers at the
		// visible end rather than start date plus one day.
		return false;
	}

	@Override
	public DateTime getVisibleEnd() {
		return gantt.getVisibleEnd();
	}

	@Override
	public DateTime getStartDate() {
		return gantt.getStartDate();
	}

	@Override
	public TimeHeaderCollection getTimeHeadersResolved() {
		// The size of this list sets how many group rows the builder produces, one per entry.
		return gantt.getTimeHeaders();
	}

	@Override
	public GroupBy getCellGroupBy() {
		return gantt.getCellGroupBy();
	}

	@Override
	public String getHourNameBackColor() {
		// Returning null leaves every group header cell without a preset back color.
		return null;
	}

	@Override
	public boolean getShowNonBusiness() {
		return gantt.isShowNonBusiness();
	}

	@Override
	public int getBusinessBeginsHour() {
		return gantt.getBusinessBeginsHour();
	}

	@Override
	public int getBusinessEndsHour() {
		return gantt.getBusinessEndsHour();
	}

	@Override
	public DayOfWeek getResolvedWeekStart() {
		return gantt.getResolvedWeekStart();
	}

	@Override
	public TimeFormat getTimeFormat() {
		return gantt.getTimeFormat();
	}

	@Override
	public TimeScale getScale() {
		return gantt.getScale();
	}

	@Override
	public TimeCellCollection getTimeline() {
		return gantt.getTimeline();
	}

	@Override
	public int getCellWidth() {
		return gantt.getCellWidth();
	}

	@Override
	public DateTime getEndDate() {
		return gantt.getEndDate();
	}

	@Override
	public int getCellDuration() {
		return gantt.getCellDuration();
	}

	@Override
	public boolean getFixedCellWidth() {
		// Only the FIXED spec reports true; any other width spec reports false.
		return gantt.getCellWidthSpec() == CellWidthSpec.FIXED;
	}

	@Override
	public void doBeforeTimeHeaderRender(BeforeTimeHeaderRenderArgs args) {
		try {
			// The Gantt handler takes its own args type, so new Gantt args are built from the cell
			// carried by the scheduler-side args.
			org.norterix.ui.args.gantt.BeforeTimeHeaderRenderArgs ganttArgs = org.norterix.ui.args.gantt.BeforeTimeHeaderRenderArgs.fromCell(args.getCell());
			gantt.onBeforeTimeHeaderRender(ganttArgs);
		}
		catch (Exception e) {
			// Any exception from the handler, checked or not, reaches the builder wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean doIncludeCell(DateTime start, DateTime end, boolean visible) {
		IncludeCellArgs args = new IncludeCellArgs();
		args.setStart(start);
		args.setEnd(end);
		args.setVisible(visible);
		
		gantt.doIncludeCell(args);
		
		// The result is the flag after the handler ran, so the caller's default visibility stands
		// only if the handler left it unchanged.
		return args.isVisible();
	}

	@Override
	public Locale getLocale() {
		return gantt.getLocale();
	}

	@Override
	public TimeZone getTimeZone() {
		return gantt.getTimeZone();
	}	
}
