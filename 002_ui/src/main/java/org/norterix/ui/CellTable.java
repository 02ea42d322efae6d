package org.norterix.ui;

import java.util.HashMap;
import java.util.Map;

import org.norterix.data.Column;
import org.norterix.date.DateTime;
import org.norterix.date.TimeSpan;
import org.norterix.ui.enums.ViewType;
import org.norterix.util.Str;

// optimizes the cell colors before serialization
class CellTable {
    private Palette palette;
    private Map<Integer, String> firstLine;
    /**
     * Set when any cell has properties or any column's colour differs from row 0. Only then is the
     * full colour table sent instead of a single line.
     */
    private boolean dirty = false;
    private Object[] colors = null;
    private int yMax;
    private int xMax;
    private NorteRixScheduler scheduler;
    private NorteRixCalendar calendar;
    private Map<String, Map> properties = new HashMap<String, Map>();

    CellTable(NorteRixScheduler scheduler) {
        this.scheduler = scheduler;
    }

    CellTable(NorteRixCalendar calendar) {
        this.calendar = calendar;
    }

    private int getYMax() {
        if (scheduler != null) {
            return scheduler.getRowCount();
        }
        if (calendar != null) {
            // Whole cells only, so any remainder is dropped. For example, 1440 minutes with
            // 30-minute cells gives 48 rows, and 100 minutes gives 3.
            return (int)Math.floor(calendar.duration().getTotalMinutes() / calendar.getCellDuration());
        }
        throw new RuntimeException("Unable to get YMax");
    }

    private int getXMax() {
        if (scheduler != null) {
            return scheduler.getTimeHeader().getTimeline().size();
        }
        if (calendar != null) {
            return calendar.getColumnCount();
        }
        throw new RuntimeException("Unable to get XMax");
    }

    /**
     * x is the timeline or column index and y is the row index.
     */
    private CellTableCell getCell(int x, int y) {
        if (scheduler != null) {
            Day row = scheduler.getRow(y);
            DateTime start = scheduler.getTimeHeader().getTimeline().get(x).getStart();
            if (scheduler.getViewType() == ViewType.DAYS) {
                // In the days view each row is a separate day, so the timeline start is shifted by
                // the row index.
                start = start.addDays(y);
            }
            CellTableCell cell = scheduler.getCell(start, row.getValue());
            return cell;
        }
        if (calendar != null) {
            TimeSpan time = calendar.getVisibleStart().getTimeOfDay();
            Column day = calendar.getColumn(x);
            DateTime date = day.getDate();
            // Midnight of the column date, plus the visible start's time of day, plus y cells.
            // With an 8:00 start, 30-minute cells and y = 3, this gives 9:30.
            DateTime start = new DateTime(date.getYear(), date.getMonth(), date.getDay());
            start = start.add(time);
            start = start.addMinutes(y * calendar.getCellDuration());
            String resource = day.getValue();
            
            CellTableCell cell = calendar.getCell(start, resource);
            return cell;
        }
        throw new RuntimeException("Unable to GetCell");
    }

    /**
     * Must run before getColors and getPaletteCodes.
     */
    void process() {
        yMax = getYMax();
        xMax = getXMax();
        colors = new Object[yMax]; // jagged array
        palette = new Palette();
        firstLine = new HashMap<Integer, String>();

        for (int y = 0; y < yMax; y++) {
            colors[y] = new String[xMax];
            for (int x = 0; x < xMax; x++) {
                // get the properties from the cell

                CellTableCell cell = getCell(x, y);

                // make a list of the properties if they are defined
                HashMap jsonProperties = new HashMap();
                if (!Str.isNullOrEmpty(cell.getInnerHTML())) {
                    jsonProperties.put("html", cell.getInnerHTML());
                }
                if (!Str.isNullOrEmpty(cell.getCssClass())) {
                    jsonProperties.put("css", cell.getCssClass());
                }
                if (!Str.isNullOrEmpty(cell.getBackgroundImage())) {
                    jsonProperties.put("image", cell.getBackgroundImage());
                }
                if (!Str.isNullOrEmpty(cell.getBackgroundRepeat())) {
                    jsonProperties.put("repeat", cell.getBackgroundRepeat());
                }
                if (!Str.isNullOrEmpty(cell.getBackgroundColor())) {
                    jsonProperties.put("color", cell.getBackgroundColor());
                }

                // if there are any properties defined
                // use the key "x_y"
                if (jsonProperties.keySet().size() > 0) {
                    // For example, "3_0" is column 3 in the first row.
                    String key = x + "_" + y;

                    properties.put(key, jsonProperties);

                    // this cell needs to be rendered
                    dirty = true;
                }

                // generate color table
                ((String[])colors[y])[x] = cell.getColor();
                palette.addColor(cell.getColor());

                // first line consistency check
                if (y == 0) {
                    firstLine.put(x, cell.getColor());
                }
                else {
                    // found different color, activate dummy line
                    if (!firstLine.get(x).toUpperCase().equals(cell.getColor().toUpperCase())) {
                        dirty = true;
                    }
                }
            }
        }

        // Encoding happens only after every colour has been added, so every colour in the table
        // has a code.
        palette.encode();
    }

    boolean getDirty() {
        return dirty;
    }

    Object[] getColors() {
        if (colors == null) {
            throw new RuntimeException("Call process() first.");
        }

        // return an actual table or dummy line
        int lines = dirty ? yMax : Math.min(1, yMax);
        Object[] result = new Object[lines];

        for (int y = 0; y < lines; y++) {
            result[y] = new int[xMax];
            for (int x = 0; x < xMax; x++) {
                String color = ((String[])colors[y])[x];

                // The default colour is always written as 0 rather than as a palette code.
                if (palette.isDefaultColor(color)) {
                    ((int[])result[y])[x] = 0;
                }
                else {
                    ((int[])result[y])[x] = palette.getCode(color);
                }
            }
        }

        return result;
    }

    String[] getPaletteCodes() {
        return palette.getCodes();
    }

    Map<String, Map> getProperties() {
        return properties;
    }
}
