package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

/**
 * The double-clicked time range: start, end and the row's resource.
 */
public class TimeRangeDoubleClickArgs extends TimeRangeSelectedArgs {

    public static TimeRangeDoubleClickArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeDoubleClickArgs result = new TimeRangeDoubleClickArgs();
        result.load(o, data);
        return result;
    }
}
