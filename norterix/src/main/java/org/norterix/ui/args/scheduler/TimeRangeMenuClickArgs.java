/*
 * Turns the client's time range menu click JSON into a read-only holder. fromJSON reads start, end
 * and resource from the nested "selection" object and the command from the top level, and keeps
 * the separate data object as passed. Because the range sits inside "selection" rather than at the
 * top level, the field reading of TimeRangeSelectedArgs does not fit here.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

/**
 * A command chosen from a time range menu: the range ("selection": start, end, resource) and the
 * command.
 */
public class TimeRangeMenuClickArgs {

    private DateTime start;
    private DateTime end;
    private String resource;
    private String command;
    private JSONObject data;

    public static TimeRangeMenuClickArgs fromJSON(JSONObject o, JSONObject data) {
        TimeRangeMenuClickArgs result = new TimeRangeMenuClickArgs();
        result.data = data;
        // A "selection" value that is not an object makes getJSONObject throw JSONException.
        JSONObject selection = o.getJSONObject("selection");
        // getDateTime throws when start or end is missing, while optString gives "" for a missing
        // resource or command.
        result.start = selection.getDateTime("start");
        result.end = selection.getDateTime("end");
        result.resource = selection.optString("resource");
        result.command = o.optString("command");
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

    public String getCommand() {
        return command;
    }

    public JSONObject getData() {
        return data;
    }
}
