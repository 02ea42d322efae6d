/*
 * Args of a month event menu click: the event read from the params' "e" key, the chosen menu
 * command, and the client's data object.
 */
package org.norterix.ui.args.month;

import org.norterix.json.JSONObject;

public class EventMenuClickArgs extends EventActionArgs {

    private String command;

    public static EventMenuClickArgs fromJSON(JSONObject data, JSONObject jsonData) {
        EventMenuClickArgs args = new EventMenuClickArgs();

        args.loadEvent(data.getJSONObject("e"));
        args.setData(jsonData);
        args.command = data.getString("command");

        return args;
    }

    public String getCommand() {
        return command;
    }

}
