/*
 * Builds a grid of per-cell display properties for a scheduler, a Gantt chart or a calendar, then
 * compacts it. process sizes the grid from its source and visits every x/y cell. It stores each
 * cell's non-empty properties under an "x_y" key, records colors, sets the dirty flag and finally
 * calls optimize. optimize picks a most frequent property set as a default and detects columns or
 * rows that repeat. getProperties then returns only the cells not covered by those, and getConfig
 * describes the default, the repeat flags and the grid size.
 */
package org.norterix.ui;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.norterix.data.Column;
import org.norterix.data.Task;
import org.norterix.date.DateTime;
import org.norterix.date.TimeSpan;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.ViewType;
import org.norterix.util.Base64;
import org.norterix.util.Str;

class CellTable {

    /**
     * Set in process when a cell yields properties or when a cell's color differs from the row-0
     * color in its column; nothing in this class clears it.
     */
    private boolean dirty = false;

    /**
     * One String[] of cell colors per row y, each of length xMax, filled in process.
     */
    private Object[] colors = null;

    private int yMax;
    private int xMax;

    private NorteRixScheduler scheduler;
    private NorteRixCalendar calendar;
    private NorteRixGantt gantt;

    /**
     * Tasks in the order getTasksFlat returns them; grid row y maps to the task at index y.
     */
    private List<Task> ganttTasksFlat;

    /**
     * Color of each column's row-0 cell, keyed by x, used to detect color changes in later rows.
     */
    private Map<Integer, String> firstLine;

    // cell properties keyed by "x_y"
    private Map<String, Map> properties = new HashMap<String, Map>();

    /**
     * Each constructor sets only one of the three sources; the prepare methods and getCell test
     * scheduler, then gantt, then calendar, and throw if none is set.
     */
    CellTable(NorteRixScheduler scheduler) {
        this.scheduler = scheduler;
    }

    CellTable(NorteRixCalendar calendar) {
        this.calendar = calendar;
    }

    CellTable(NorteRixGantt gantt) {
        this.gantt = gantt;
    }

    private void prepareYMax() {
        if (this.scheduler != null) {
            this.yMax = this.scheduler.getRowCount();
        }
        else if (this.gantt != null) {
            this.yMax = this.gantt.getTasks().getTotalCount();
        }
        else if (this.calendar != null) {
            // Rows are whole cells of the calendar's duration: a 1440-minute duration with
            // 30-minute cells gives 48 rows, and a partial cell at the end is dropped.
            this.yMax = (int) Math.floor(this.calendar.duration().getTotalMinutes() / this.calendar.getCellDuration());
        }
        else {
            throw new RuntimeException("Unable to get YMax");
        }
    }

    private void prepareXMax() {
        if (this.scheduler != null) {
            this.xMax = this.scheduler.getTimeHeader().getTimeline().size();
        }
        else if (this.gantt != null) {
            this.xMax = this.gantt.timeHeader.getTimeline().size();
        }
        else if (this.calendar != null) {
            this.xMax = this.calendar.getColumnCount();
        }
        else {
            throw new RuntimeException("Unable to get XMax");
        }
    }

    /**
     * Returns null for an index at or beyond the list's size, or when prepareGantt has not filled
     * the list.
     */
    private Task findTaskByIndex(int i) {
        if (this.ganttTasksFlat != null) {
            if (i < this.ganttTasksFlat.size()) {
                return this.ganttTasksFlat.get(i);
            }
        }
        return null;
    }

    private CellTableCell getCell(int x, int y) {
        if (this.scheduler != null) {
            Day day = this.scheduler.getRow(y);

            DateTime start = this.scheduler.getTimeHeader().getTimeline().get(x).getStart();
            DateTime end = this.scheduler.getTimeHeader().getTimeline().get(x).getEnd();
            // In days view each row is a day, so the cell is moved forward by y days.
            if (this.scheduler.getViewType() == ViewType.DAYS) {
                start = start.addDays(y);
                end = end.addDays(y);
            }
            return this.scheduler.getCell(start, end, day.getValue());
        }
        else if (this.gantt != null) {
            Task task = findTaskByIndex(y);
            DateTime start = this.gantt.timeHeader.getTimeline().get(x).getStart();
            DateTime end = this.gantt.timeHeader.getTimeline().get(x).getEnd();
            return this.gantt.getCell(start, end, task.getId());
        }
        else if (this.calendar != null) {
            TimeSpan offset = this.calendar.getVisibleStart().getTimeOfDay();
            Column column = this.calendar.getColumn(x);
            DateTime day = column.getDate();
            // The cell start is the column's date at midnight, plus the visible start's time of
            // day, plus y cells: with a visible start of 08:00, 30-minute cells and y = 3 it is
            // 09:30 on that column's date.
            DateTime startBase = new DateTime(day.getYear(), day.getMonth(), day.getDay());
            DateTime start = startBase.add(offset).addMinutes(this.calendar.getCellDuration() * y);

            String resource = column.getValue();

            return this.calendar.getCell(start, resource);
        }
        else {
            throw new RuntimeException("Unable to GetCell");
        }
    }

    private void prepareGantt() {
        if (this.gantt != null) {
            this.ganttTasksFlat = this.gantt.getTasksFlat();
        }
    }

    /**
     * Must run before getConfig or getProperties: the sizes and the flat task list feed getCell,
     * and optimize builds the map getProperties returns.
     */
    void process() {
        this.prepareYMax();
        this.prepareXMax();
        this.prepareGantt();

        colors = new Object[this.yMax];
        this.firstLine = new HashMap<Integer, String>();
        
        for (int y = 0; y < this.yMax; y++) {
            colors[y] = new String[this.xMax];
            for (int x = 0; x < this.xMax; x++) {
                CellTableCell cell = this.getCell(x, y);
                HashMap props = new HashMap();

                if (!Str.isNullOrEmpty(cell.getInnerHTML())) {
                    props.put("html", cell.getInnerHTML());
                }
                if (!Str.isNullOrEmpty(cell.getCssClass())) {
                    props.put("cssClass", cell.getCssClass());
                }
                if (!Str.isNullOrEmpty(cell.getBackgroundImage())) {
                    props.put("backImage", cell.getBackgroundImage());
                }
                if (!Str.isNullOrEmpty(cell.getBackgroundRepeat())) {
                    props.put("backRepeat", cell.getBackgroundRepeat());
                }
                if(!Str.isNullOrEmpty(cell.getBackgroundColor())) {
                    props.put("backColor", cell.getBackgroundColor());
                }
                // business is put for every cell, so props is never empty and every visited cell
                // gets an entry in properties, which in a non-empty grid also sets dirty.
                props.put("business", cell.isBusiness() ? 1 : 0);

                if (props.keySet().size() > 0) {
                    // Keys put x first: the cell in column 3, row 10 is stored as "3_10".
                    String key = x + "_" + y;
                    this.properties.put(key, props);
                    dirty = true;
                }
                
                ((String[]) colors[y])[x] = cell.getColor();
                
                // Row 0 sets the reference color for each column; a later row whose color is not
                // equal to it under Str.equalWithNullsIgnoreCase marks the table dirty.
                if (y == 0) {
                    this.firstLine.put(x, cell.getColor());
                }
                else {
                    if (!Str.equalWithNullsIgnoreCase(this.firstLine.get(x), cell.getColor())) {
                        dirty = true;
                    }
                }
            }
        }

        this.optimize();        
    }

    private Map<String, Map> _optimized;
    private String _defaultHash;
    private Map _defaultValue;
    private boolean _vertically = false;
    private boolean _horizontally = false;

    /**
     * findDefaultValue must run first so _defaultHash is known while filtering; a cell is dropped
     * when it matches the default, when the grid is vertically identical and the cell is not in
     * row 0, or when it is horizontally identical and the cell is not in column 0.
     */
    private void optimize() {
        findDefaultValue();
        _vertically = isVerticallyIdentical();
        _horizontally = isHorizontallyIdentical();

        this._optimized = new HashMap<String, Map>();
        for (Map.Entry<String, Map> entry : this.properties.entrySet()) {
            if (this._defaultValue != null && jsonHash(entry.getValue()).equals(_defaultHash)) {
                continue;
            }
            // Since keys are x_y, the suffix "_0" marks row 0; "3_10" ends in "10" and is not
            // matched.
            if (_vertically && !entry.getKey().endsWith("_0")) {
                continue;
            }

            if (_horizontally && !entry.getKey().startsWith("0_")) {
                continue;
            }
            
            this._optimized.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Compares property maps by the Base64 text of the SHA-1 digest of their UTF-8 JSON form; a
     * null map hashes to null and any encoding or digest failure is rethrown unchecked.
     */
    private String jsonHash(Map props) {
        try {
            if (props == null) {
                return null;
            }
            JSONObject json = new JSONObject(props);
            byte[] data = json.toString().getBytes("UTF-8");
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            return Base64.encodeBytes(md.digest(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs only when every cell of the grid has an entry in properties.
     */
    private void findDefaultValue() {
        if (this.properties.size() == this.yMax * this.xMax) {
            HashMap<String, Integer> hashCounts = new HashMap<String, Integer>();

            for (Map props : this.properties.values()) {
                String key = jsonHash(props);
                if (hashCounts.containsKey(key)) {
                    hashCounts.put(key, hashCounts.get(key) + 1);
                }
                else {
                    // A hash seen for the first time is stored as 0, so each count is occurrences
                    // minus one: hashes A, A, A, B give A = 2 and B = 0.
                    hashCounts.put(key, 0);
                }
            }

            // Because max starts at 0 and the test is strictly greater, a hash that occurs only
            // once never becomes the default; if no hash repeats, _defaultHash stays null and
            // PropsByHash then yields null.
            int max = 0;
            for (Map.Entry<String, Integer> entry : hashCounts.entrySet()) {
                if (entry.getValue() > max) {
                    this._defaultHash = entry.getKey();
                    max = entry.getValue();
                }
            }

            this._defaultValue = PropsByHash(_defaultHash);

        }
    }

    /**
     * True when, in every column, each cell's hash equals that column's row-0 hash, a missing
     * entry counting as null; an empty grid yields true. Columns P, P, P and Q, Q, Q pass, while
     * P, P, Q fails at row 2.
     */
    private boolean isVerticallyIdentical() {
        for (int x = 0; x < this.xMax; x++) {
            String hash1 = null;
            if (this.properties.containsKey(x + "_0")) {
                hash1 = jsonHash(this.properties.get(x + "_0"));
            }
            for (int y = 0; y < this.yMax; y++) {
                String hash2 = null;
                if (this.properties.containsKey(x + "_" + y)) {
                    hash2 = jsonHash(this.properties.get(x + "_" + y));
                }
                if (!Objects.equals(hash1, hash2)) {
                    return false;
                }
            }
        }       
        return true;
    }

    /**
     * Same test across rows: every cell must match the column-0 cell of its row.
     */
    private boolean isHorizontallyIdentical() {
        for (int y = 0; y < this.yMax; y++) {
            String hash1 = null;
            if (this.properties.containsKey("0_" + y)) {
                hash1 = jsonHash(this.properties.get("0_" + y));
            }
            for (int x = 0; x < this.xMax; x++) {
                String hash2 = null;
                if (this.properties.containsKey(x + "_" + y)) {
                    hash2 = jsonHash(this.properties.get(x + "_" + y));
                }
                if (!Objects.equals(hash1, hash2)) {
                    return false;
                }
            }
        }       
        return true;
    }

    public Hashtable getConfig() {
        Hashtable config = new Hashtable();

        // The guard is needed because Hashtable rejects null values; x and y give the full grid
        // size that the optimized map was cut from.
        if (this._defaultValue != null) {
            config.put("default", this._defaultValue);
        }
        config.put("vertical", this._vertically);
        config.put("horizontal", this._horizontally);
        config.put("x", this.xMax);
        config.put("y", this.yMax);

        return config;
    }

    /**
     * Returns the first stored map whose hash matches; a null hash matches none, so the result is
     * null.
     */
    private Map PropsByHash(String hash) {
        for (Map props : this.properties.values()) {
            if (jsonHash(props).equals(hash)) {
                return props;
            }
        }
        return null;
    }

    boolean getDirty() {
        return this.dirty;
    }

    /**
     * Returns the filtered map built by optimize, which is null until process has run.
     */
    Map<String, Map> getProperties() {
        return this._optimized;
    }

}
