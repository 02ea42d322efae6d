/*
 * Holds the start, end and resource of a selected time range read from the client's JSON, plus the
 * separate data object. fromJSON creates an instance and fills it through load, which
 * TimeRangeDoubleClickArgs reuses to read the same fields into its own instances.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

/**
 * The selected time range: start, end and the row's resource.
 */
public class TimeRangeSelectedArgs {

    private DateTime start;
    private DateTime end;
    private String resource;
    private JSONObject data;

    public static TimeRangeSelectedArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeSelectedArgs result = new TimeRangeSelectedArgs();
        result.load(o, data);
        return result;
    }

    /**
     * Package-private so classes in this package fill the same fields. Start and end must be
     * present because getDateTime throws otherwise, and a missing resource becomes "".
     */
    void load(JSONObject o, JSONObject data) {
        this.data = data;
        this.start = o.getDateTime("start");
        this.end = o.getDateTime("end");
        this.resource = o.optString("resource");
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public String getResource() {
        return resource;
    }

    public JSONObject getData() {
        return data;
    }
}
