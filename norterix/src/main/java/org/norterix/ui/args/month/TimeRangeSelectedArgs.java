/*
 * Holds a selected range read from a request; fromJSON and subclasses share load, which fills
 * start, end and data on a fresh instance.
 */
package org.norterix.ui.args.month;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

/**
 * The selected days: start and end.
 */
public class TimeRangeSelectedArgs {

    private DateTime start;
    private DateTime end;
    private JSONObject data;

    public static TimeRangeSelectedArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeSelectedArgs result = new TimeRangeSelectedArgs();
        result.load(o, data);
        return result;
    }

    /**
     * Package-private so TimeRangeDoubleClickArgs can reuse it; data may be null and is kept as
     * given.
     */
    void load(JSONObject o, JSONObject data) {
        this.data = data;
        this.start = o.getDateTime("start");
        this.end = o.getDateTime("end");
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public JSONObject getData() {
        return data;
    }
}
