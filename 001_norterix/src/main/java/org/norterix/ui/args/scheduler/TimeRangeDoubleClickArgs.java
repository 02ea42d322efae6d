package org.norterix.ui.args.scheduler;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

/**
 * The double-clicked time range: start, end and the row's resource.
 */
public class TimeRangeDoubleClickArgs {

    private DateTime start;
    private DateTime end;
    private String resource;
    private JSONObject data;

    public static TimeRangeDoubleClickArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeDoubleClickArgs result = new TimeRangeDoubleClickArgs();
        result.data = data;
        result.start = o.getDateTime("start");
        result.end = o.getDateTime("end");
        result.resource = o.optString("resource");
        return result;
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
