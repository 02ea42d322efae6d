/*
 * Parses exactly as TimeRangeSelectedArgs does, through its package-private load; only the
 * returned type differs.
 */
package org.norterix.ui.args.month;

import org.norterix.json.JSONObject;

/**
 * The double-clicked days: start and end.
 */
public class TimeRangeDoubleClickArgs extends TimeRangeSelectedArgs {

    public static TimeRangeDoubleClickArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeDoubleClickArgs result = new TimeRangeDoubleClickArgs();
        result.load(o, data);
        return result;
    }
}
