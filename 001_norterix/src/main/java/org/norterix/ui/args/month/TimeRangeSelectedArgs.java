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
