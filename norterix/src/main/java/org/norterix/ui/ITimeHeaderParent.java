/*
 * Declares everything the time-header builder reads from its owner: date ranges, header levels and
 * grouping, business hours, week start, scale, and cell size and duration. It also covers locale
 * and time zone, plus two hooks that let the owner adjust a header cell before rendering and
 * decide whether a timeline cell is shown.
 */
package org.norterix.ui;

import java.util.Locale;
import java.util.TimeZone;

import org.norterix.data.TimeCellCollection;
import org.norterix.data.TimeHeaderCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.ui.args.scheduler.BeforeTimeHeaderRenderArgs;
import org.norterix.ui.enums.GroupBy;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.TimeScale;

// parent for rendering time headers
public interface ITimeHeaderParent {	 
	DateTime getVisibleStart();

	boolean isDaysMode();

	DateTime getVisibleEnd();

	DateTime getStartDate();

	TimeHeaderCollection getTimeHeadersResolved();

	GroupBy getCellGroupBy();

	String getHourNameBackColor();

	boolean getShowNonBusiness();

	int getBusinessBeginsHour();

	int getBusinessEndsHour();

	DayOfWeek getResolvedWeekStart();

	TimeFormat getTimeFormat();

	TimeScale getScale();

	TimeCellCollection getTimeline();

	int getCellWidth();

	DateTime getEndDate();

	int getCellDuration();

	boolean getFixedCellWidth();

	void doBeforeTimeHeaderRender(BeforeTimeHeaderRenderArgs args);

	/**
	 * Receives the default visibility computed by the builder and returns the final decision.
	 */
	boolean doIncludeCell(DateTime start, DateTime end, boolean visible);

	Locale getLocale();

	TimeZone getTimeZone();
}
