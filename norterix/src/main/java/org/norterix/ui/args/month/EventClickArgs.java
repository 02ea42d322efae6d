/*
 * Args of a month event click: the event read from the params' "e" key, plus the client's data
 * object.
 */
package org.norterix.ui.args.month;

import org.norterix.json.JSONObject;

public class EventClickArgs extends EventActionArgs {

    public static EventClickArgs fromJSON(JSONObject data, JSONObject jsonData) {
        EventClickArgs args = new EventClickArgs();

        args.loadEvent(data.getJSONObject("e"));
        args.setData(jsonData);

        return args;
    }

}
