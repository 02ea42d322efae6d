/*
 * Holds the time range and command of a menu click on a time selection. fromJSON creates it, and
 * with getters only its fields stay fixed after creation.
 */
package org.norterix.ui.args.month;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

public class TimeRangeMenuClickArgs {

    private DateTime start;
    private DateTime end;
    private String command;
    private JSONObject data;

    public TimeRangeMenuClickArgs() {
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

    public static TimeRangeMenuClickArgs fromJSON(JSONObject json, JSONObject data) {
        TimeRangeMenuClickArgs result = new TimeRangeMenuClickArgs();
        // data is kept as given, apart from the click JSON.
        result.data = data;
        // start and end are read from the nested selection object, which must be present in json.
        result.start = json.getJSONObject("selection").getDateTime("start");
        result.end = json.getJSONObject("selection").getDateTime("end");
        // command is read with optString instead of getString, unlike the selection times.
        result.command = json.optString("command");
        return result;
    }

    public String getCommand() {
        return command;
    }
}
