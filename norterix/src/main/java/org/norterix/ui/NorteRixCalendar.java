package org.norterix.ui;

import org.norterix.data.Column;
import org.norterix.date.DateTime;
import org.norterix.date.TimeSpan;

/**
 * A calendar control as CellTable reads its grid: columns of days (or resources), each split
 * into cells of cellDuration minutes from the visible start's time of day.
 */
public abstract class NorteRixCalendar {

    abstract TimeSpan duration();

    abstract int getCellDuration();

    abstract int getColumnCount();

    abstract DateTime getVisibleStart();

    abstract Column getColumn(int index);

    abstract CellTableCell getCell(DateTime start, String resource);
}
