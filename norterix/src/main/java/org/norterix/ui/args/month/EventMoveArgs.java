/*
 * Reads a month event move from the request: the event from the "e" object, newStart and newEnd
 * from the same object, and the args' data from the separate data argument, which is stored as
 * given.
 */
package org.norterix.ui.args.month;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

/**
 * Arguments for an event move: the event and its new start and end.
 */
public class EventMoveArgs extends EventActionArgs {

    private DateTime newStart;
    private DateTime newEnd;

    public DateTime getNewStart() {
        return newStart;
    }

    public DateTime getNewEnd() {
        return newEnd;
    }

    public static EventMoveArgs fromJSON(JSONObject o, JSONObject data) {
        EventMoveArgs args = new EventMoveArgs();
        args.loadEvent(o.getJSONObject("e"));
        args.setData(data);
        args.newStart = o.getDateTime("newStart");
        args.newEnd = o.getDateTime("newEnd");
        return args;
    }
}
