package org.norterix.ui.args.month;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

/**
 * The double-clicked days: start and end.
 */
public class TimeRangeDoubleClickArgs {

    private DateTime start;
    private DateTime end;
    private JSONObject data;

    public static TimeRangeDoubleClickArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeDoubleClickArgs result = new TimeRangeDoubleClickArgs();
        result.data = data;
        result.start = o.getDateTime("start");
        result.end = o.getDateTime("end");
        return result;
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
