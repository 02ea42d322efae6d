/*
 * Builds a time header in two passes. The first makes a timeline row of cells, either copied from
 * the owner or generated by scale. The second makes one group row per header level, placing each
 * group by mapping its start and end times to pixels on that timeline. All settings and hooks come
 * from the ITimeHeaderParent given to the constructor. Calls must run in order: prepareTimeline,
 * then prepareGrouplines, then toJSON, because each reads the row the previous step filled. Cells
 * hidden by the include hook leave gaps in time, which the pixel mapping reports as cut.
 */
package org.norterix.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.norterix.data.TimeCell;
import org.norterix.data.TimeHeaderCell;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.date.TimeFormatter;
import org.norterix.date.TimeSpan;
import org.norterix.date.Week;
import org.norterix.json.JSONArray;
import org.norterix.ui.args.scheduler.BeforeTimeHeaderRenderArgs;
import org.norterix.ui.enums.GroupBy;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.TimeScale;
import org.norterix.util.Str;

class SchedulerTimeHeader {

	/**
	 * Finest row, whose lefts are cumulative pixel widths and against which every group row is
	 * measured; null until prepareTimeline runs.
	 */
	private TimeHeaderRow _timeline   = null;
	/**
	 * One row per header level, in the resolved header order; null until prepareGrouplines runs.
	 */
	private List<TimeHeaderRow> _grouplines = null;

	private ITimeHeaderParent _scheduler;
	
	SchedulerTimeHeader(ITimeHeaderParent scheduler) {
		_scheduler = scheduler;
	}

	/**
	 * Serializes only the group rows; the timeline row is reached through getTimeline.
	 */
	JSONArray toJSON() {
		JSONArray rows = new JSONArray();
		for (TimeHeaderRow row : _grouplines) {
			rows.put(row.toJSON());
		}
		return rows;
	}

	TimeHeaderRow getTimeline() {
		return _timeline;
	}

	private  DateTime getStartDate() {
		return _scheduler.getVisibleStart();
	}

	private DateTime getEndDate() {
		// In days mode the header covers exactly one day from the start date, whatever the visible
		// end is.
		if (_scheduler.isDaysMode()) {
			return _scheduler.getStartDate().addDays(1);
		}
		else {
			return _scheduler.getVisibleEnd();
		}
	}

	private TimeHeaderRow prepareGroupline(int level) {

		TimeHeaderRow cells = new TimeHeaderRow();

		// time header groups
		GroupBy group = _scheduler.getTimeHeadersResolved().get(level).getGroupBy();
		String format = _scheduler.getTimeHeadersResolved().get(level).getFormat();
		// A DEFAULT group on a header level falls back to the owner's cell grouping.
		if (group == GroupBy.DEFAULT) {
			group = _scheduler.getCellGroupBy();
		}

		if (_scheduler.isDaysMode()) {
			// Days mode allows only hour, none or cell grouping, since coarser groups would exceed
			// the one-day span.
			if (group != GroupBy.HOUR && group != GroupBy.NONE && group != GroupBy.CELL) {
				throw new RuntimeException("Set CellGroupBy property to either Hour or None. Other values are not allowed in Days view.");
			}
		}

		DateTime headerEnd = getEndDate();
		// Grouping stops at whichever comes first: the header end or the last timeline cell's end.
		DateTime timelineEnd = getTimeline().get(getTimeline().size() - 1).getEnd();

		DateTime current = getStartDate();
		while (current.before(headerEnd) && current.before(timelineEnd)) {
			DateTime next = addGroupSize(current, group);

			// border
			int left = getPixels(current).getLeft();
			int right = getPixels(next).getLeft();
			int width = right - left;
			// A group lying wholly inside a gap of hidden cells maps both edges to the same pixel,
			// giving zero width, so it is skipped.
			if (width <= 0) {
				current = next;
				continue;
			}

			TimeHeaderCell cell = new TimeHeaderCell(_scheduler, current, next);
			cell.setLevel(level);
			cell.setBackColor(_scheduler.getHourNameBackColor());
			cell.setToolTip("");
			BeforeTimeHeaderRenderArgs e = BeforeTimeHeaderRenderArgs.fromCell(cell);

			// A header format string replaces the grouping's built-in label and is applied to the
			// group start.
			if (Str.isNullOrEmpty(format)) {
				cell.setInnerHTML(getGroupName(cell, group));
			}
			else {
				cell.setInnerHTML(cell.getStart().toString(format));
			}

			// Defaults the tooltip to the label before the render hook runs.
			if (cell.getToolTip().equals("")) {
				cell.setToolTip(cell.getInnerHTML());
			}

			try {
				_scheduler.doBeforeTimeHeaderRender(e);
			}
			catch (Exception ex) {
				throw new RuntimeException(ex);
			}

			// Left and width come from the pixel mapping computed above and are assigned after the
			// hook has run.
			cell.setLeft(left);
			cell.setWidth(width);

			cells.add(cell);
			current = next;
		}

		return cells;
	}

	void prepareGrouplines() {
		// Group rows are measured against the timeline, so it must be built first.
		if (_timeline == null) {
			throw new RuntimeException("The timeline must be initialized before calling prepareGroupline().");
		}

		_grouplines = new ArrayList<>();

		for (int i = 0; i < _scheduler.getTimeHeadersResolved().size(); i++) {
			_grouplines.add(prepareGroupline(i));
		}

	}

	/**
	 * Default visibility passed to the owner's include hook. Everything shows when non-business
	 * time is on, and cells longer than a day always show. Otherwise weekend cells are hidden,
	 * including one-day cells. Sub-day weekday cells are hidden outside business hours. Example
	 * with hours 9 to 17: Tuesday 08:00 is hidden, 09:00 shown, 17:00 hidden. An end hour of 24 or
	 * more lifts the upper limit.
	 */
	private boolean defaultCellVisibility(DateTime start, DateTime end) {
		if(_scheduler.getShowNonBusiness()) {
			return true;
		}

		TimeSpan duration = end.minus(start);
		if (duration.getTicks() > (TimeSpan.fromDays(1)).getTicks()) {
			return true;
		}
		
		if (start.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return false;
		}
		
		if (start.getDayOfWeek() == DayOfWeek.SATURDAY) {
			return false;
		}
		
		
		if (duration.getTicks() < TimeSpan.fromDays(1).getTicks()) {
			double hour = start.getTimeOfDay().getTotalHours();
			if (hour < _scheduler.getBusinessBeginsHour()) {
				return false;
			}
			if (_scheduler.getBusinessEndsHour() >= 24) {
				return true;
			}
			if (hour >= _scheduler.getBusinessEndsHour()) {
				return false;
			}
		}
		

		return true;
	}

	private boolean includeCell(DateTime start, DateTime end) {
		return _scheduler.doIncludeCell(start, end, defaultCellVisibility(start, end));
	}

	/**
	 * Returns the end of the group starting at current, clamped to the header end. It throws when
	 * the step would not move forward, which would otherwise loop its callers forever.
	 */
	private DateTime addGroupSize(DateTime current, GroupBy group) {
		DateTime endDate = getEndDate();
		DateTime next;

		switch (group) {
		case HOUR:
			next = current.addHours(1);
			break;
		case DAY:
			next = current.addDays(1);
			break;
		case WEEK:
			// Steps at least one day, then on to the next week start. With a Monday week start, a
			// group begun on Wednesday ends the following Monday.
			next = current.addDays(1);
			while (next.getDayOfWeek() != _scheduler.getResolvedWeekStart()) {
				next = next.addDays(1);
			}
			break;
		case MONTH:
			next = current.addMonths(1);
			// Snaps to the first of the following month, so a group begun on 15 March ends on 1
			// April.
			next = new DateTime(next.getYear(), next.getMonth(), 1);
			while ((next.minus(current).getTotalMinutes() % 60 != 0)) {
				next = next.addHours(1);
			}

			break;
		case YEAR:
			next = current.addYears(1);
			// From any date in a year, the group ends on 1 January of the next year.
			next = new DateTime(next.getYear(), 1, 1);
			while ((next.minus(current).getTotalMinutes() % 60 != 0)) {
				next = next.addHours(1);
			}
			break;
		case NONE:
			// A single group spans everything up to the header end.
			next = endDate;
			break;
		case CELL:
			// Groups follow the timeline. Inside a cell the group ends at that cell's end. In a
			// gap, a probe walks forward minute by minute to the next cell, and the group ends at
			// that cell's start.
			TimeHeaderCell timelineCell = getTimelineCellFromTime(current);
			if (timelineCell != null) {
				next = timelineCell.getEnd();
			}
			else {
				DateTime probe = current;
				while (timelineCell == null) {
					probe = probe.addMinutes(1);
					timelineCell = getTimelineCellFromTime(probe);
				}

				next = timelineCell.getStart();
			}

			break;
		default:
			throw new RuntimeException("Invalid cellGroupBy value: " + group);
		}

		if (next.after(endDate)) {
			next = endDate;
		}

		if (next.equals(current)) {
			throw new RuntimeException("Internal error while generating a time header (NOPROGRESS).");
		}

		return next;
	}

	/**
	 * Assumes cells are in time order. Returns the cell containing time, or null once a cell
	 * starts after time (a gap). Returns the last cell when time is past every cell, which lets
	 * the probe loop above end.
	 */
	private TimeHeaderCell getTimelineCellFromTime(DateTime time) {
		for (int i = 0; i < getTimeline().size(); i++) {
			TimeHeaderCell cell = getTimeline().get(i);
			DateTime start = cell.getStart();
			DateTime end = cell.getEnd();

			if (start.beforeOrEqual(time) && time.before(end)) {
				return cell;
			}

			if (time.before(start)) {
				return null;
			}
		}
		return getTimeline().get(getTimeline().size() - 1);
	}

	private String getGroupName(TimeHeaderCell cell, GroupBy group) {
		Locale locale = _scheduler.getLocale();
		TimeFormat timeFormat = _scheduler.getTimeFormat();

		DateTime start = cell.getStart();
		DateTime end = cell.getEnd();

		String s = "";
		switch (group) {
		case HOUR:
			s = TimeFormatter.getHour(start, timeFormat, "%d %s", locale);
			break;
		case DAY:
			s += start.getDay();
			break;
		case WEEK:
			end.addSeconds(-1);
			// The label is the ISO 8601 week number of the date Week.monday derives from the start
			// and the configured week start.
			DateTime weekStart = Week.monday(start, _scheduler.getResolvedWeekStart());
			
			s += Week.weekNrISO8601(weekStart);
			break;
		case MONTH:
			s = start.toString("MMMM yyyy", locale);
			break;
		case YEAR:
			s = start.toString("yyyy", locale);
			break;
		case NONE:
			s = "";
			break;
		case CELL:
			// Minute-based scales label the cell by its length. Named scales label it as the group
			// of the same name, so a DAY scale gives the day number.
			if (_scheduler.getScale() == TimeScale.MANUAL || _scheduler.getScale() == TimeScale.CELL_DURATION || _scheduler.getScale() == TimeScale.MINUTE) {
				int minutes = (int) cell.getEnd().minus(cell.getStart()).getTotalMinutes();
				s = getCellName(start, minutes);
			}
			else {
				s = getGroupName(cell, GroupBy.fromString(_scheduler.getScale().toString()));
			}
			break;
		default:
			throw new RuntimeException("Unexpected groupby value: " + group);
		}

		return s;
	}

	/**
	 * Picks the label by cell length. Under an hour it shows the minute, under a day the hour,
	 * under a week the day of month. Exactly a week shows the ISO week number; anything longer
	 * shows month and year. Example: a 30-minute cell at 10:30 gives "30".
	 */
	private String getCellName(DateTime current, int minutes) {
		String label;

		if (minutes < 60) {
			label = String.format("%2d", current.getMinute());
		}
		else if (minutes < 24 * 60) {
			label = TimeFormatter.getHour(current, _scheduler.getTimeFormat(), null, _scheduler.getLocale());
		}
		else if (minutes < 7 * 24 * 60) {
			label = "" + current.getDay();
		}
		else if (minutes == 7 * 24 * 60) {
			label = "" + Week.weekNrISO8601(current);
		}
		else {
			label = current.toString("MMMM yyyy", _scheduler.getLocale());
		}

		return label;
	}

	void prepareTimeline() {

		_timeline = new TimeHeaderRow();

		// Manual scale takes the owner's cells as given; every other scale generates cells step by
		// step.
		if (_scheduler.getScale() == TimeScale.MANUAL) {
			copyTimeline();
		}
		else {
			generateTimeline();
		}
	}

	private void copyTimeline() {
		int left = 0;

		for (TimeCell cell : _scheduler.getTimeline()) {
			// Times are converted into the owner's time zone. A cell without its own width uses
			// the default width, and lefts accumulate so cells sit edge to edge.
			DateTime start = cell.getStart().tz(_scheduler.getTimeZone());
			DateTime end = cell.getEnd().tz(_scheduler.getTimeZone());
			TimeHeaderCell c = new TimeHeaderCell(_scheduler, start, end);
			c.setLeft(left);
			c.setWidth(cell.getWidth() != null ? cell.getWidth() : _scheduler.getCellWidth());
			getTimeline().add(c);

			left += c.getWidth();
		}

	}

	private void generateTimeline() {
		DateTime current = _scheduler.getStartDate();
		DateTime end = _scheduler.isDaysMode() ? _scheduler.getStartDate().addDays(1) : _scheduler.getEndDate();
		DateTime next = addScaleSize(current);
		int left = 0;

		// An unclamped step past the end stops the loop, so a partial trailing cell is dropped.
		// Example: a 45-minute duration from 00:00 to 02:00 gives cells ending at 00:45 and 01:30,
		// then stops at 02:15.
		while (next.beforeOrEqual(end) && next.after(current)) {
			// A hidden cell does not advance left, so the next shown cell sits directly after the
			// previous one, leaving a gap in time only.
			if (includeCell(current, next)) {
				TimeHeaderCell cell = new TimeHeaderCell(_scheduler, current, next);
				cell.setLeft(left);
				cell.setWidth(_scheduler.getCellWidth());
				getTimeline().add(cell);

				left += _scheduler.getCellWidth();
			}

			// Stops once the end is reached exactly, rather than stepping again from the end
			// itself.
			if (next.equals(end)) {
				break;
			}

			current = next;
			next = addScaleSize(current);
		}
	}
	

	private DateTime addScaleSize(DateTime current) {
		DateTime next;

		TimeScale scale = _scheduler.getScale();
		
		switch (scale) {
		case MANUAL:
			throw new RuntimeException("Internal error (addScaleSize in Manual mode)");
		case MINUTE:
			next = current.addMinutes(1);
			break;
		case CELL_DURATION:
			next = current.addMinutes(_scheduler.getCellDuration());
			break;
		default:
			// Named scales reuse group stepping matched by name, so an HOUR scale steps one hour.
			next = addGroupSize(current, GroupBy.fromString(scale.toString()));
			break;
		}

		return next;
	}

	/**
	 * Floored linear interpolation within one cell: 15 minutes into a 60-minute, 40-pixel cell
	 * gives 10.
	 */
	private int ticksToPixels(TimeHeaderCell cell, TimeSpan offset) {
		int width = cell.getWidth();
		TimeSpan cellSpan = cell.getEnd().minus(cell.getStart());

		return (int) Math.floor((double) width * offset.getTotalMinutes() / cellSpan.getTotalMinutes());
	}

	/**
	 * Maps a time to an x position on the timeline. Inside a cell it interpolates, and on a
	 * boundary it uses that edge. In a gap it returns the next cell's left with cut set; past the
	 * last cell it returns that cell's right with cut set. Before the first cell, or on an empty
	 * timeline, it returns 0.
	 */
	Pixels getPixels(DateTime time) {
		DateTime lastEnd = DateTime.MAX;
		Pixels result = null;

		if (getTimeline().size() == 0 || (time.before(getTimeline().get(0).getStart()))) {
			Pixels startPixels = new Pixels();
			startPixels.setCut(false);
			startPixels.setLeft(0);
			startPixels.setBoxLeft(startPixels.getLeft());
			startPixels.setBoxRight(startPixels.getLeft());
			return startPixels;
		}

		for (int i = 0; i < getTimeline().size(); i++) {
			TimeHeaderCell cell = getTimeline().get(i);
			DateTime start = cell.getStart();
			DateTime end = cell.getEnd();

			if (start.before(time) && time.before(end)) {
				TimeSpan offset = time.minus(start);
				result = new Pixels();
				result.setCut(false);
				result.setLeft(cell.getLeft() + this.ticksToPixels(cell, offset));
				result.setBoxLeft(cell.getLeft());
				result.setBoxRight(cell.getRight());
				break;
			}

			if (start.equals(time)) {
				result = new Pixels();
				result.setCut(false);
				result.setLeft(cell.getLeft());
				result.setBoxLeft(cell.getLeft());
				result.setBoxRight(cell.getRight());

				break;
			}
			else if (end.equals(time)) {
				result = new Pixels();
				result.setCut(false);
				result.setLeft(cell.getRight());
				result.setBoxLeft(cell.getRight());
				result.setBoxRight(cell.getRight());

				break;
			}
			else if (time.before(start) && time.after(lastEnd)) {
				result = new Pixels();
				result.setCut(true);
				result.setLeft(cell.getLeft());
				result.setBoxLeft(cell.getLeft());
				result.setBoxRight(cell.getLeft());

				break;
			}
			else {
				lastEnd = end;
			}
		}

		if (result == null) {
			TimeHeaderCell cell = getTimeline().get(getTimeline().size() - 1);
			result = new Pixels();
			result.setCut(true);
			result.setLeft(cell.getRight());
			result.setBoxLeft(cell.getRight());
			result.setBoxRight(cell.getRight());
		}


		return result;
	}

}
