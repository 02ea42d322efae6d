/*
 * Holds a row creation request: fromJSON, the only builder because the constructor is private,
 * copies the new row's text from the sender and keeps the raw data; no task is looked up.
 */
package org.norterix.ui.args.gantt;

import org.norterix.json.JSONObject;

public class RowCreateArgs {

    private String text;
    private JSONObject data;

    public String getText() {
        return text;
    }

    private RowCreateArgs() {
    }

    public static RowCreateArgs fromJSON(JSONObject sender, JSONObject data) {
        RowCreateArgs args = new RowCreateArgs();
        args.data = data;

        args.text = sender.getString("text");

        return args;
    }

    public JSONObject getData() {
        return data;
    }
}
