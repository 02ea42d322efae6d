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
