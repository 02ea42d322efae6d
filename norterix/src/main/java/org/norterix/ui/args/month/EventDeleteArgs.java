/*
 * Builds delete arguments by loading the event fields from ev first and then attaching data as the
 * extra payload.
 */
package org.norterix.ui.args.month;

import org.norterix.json.JSONObject;

public class EventDeleteArgs extends EventActionArgs {

    public EventDeleteArgs() {
    }

    public static EventDeleteArgs fromJSON(JSONObject ev, JSONObject data) { // event, data
        EventDeleteArgs result = new EventDeleteArgs();
        result.loadEvent(ev);
        result.setData(data);
        return result;
    }
}
