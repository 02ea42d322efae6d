/*
 * Carries the text entered for a new scheduler row, together with the caller's data, read from the
 * request's "text" field.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

public class RowCreateArgs {
    private String text;
    private JSONObject data;

    public String getText() {
        return text;
    }

    /**
     * Private, so instances come only from fromJSON.
     */
    private RowCreateArgs() {

    }

    public static RowCreateArgs fromJSON(JSONObject o, JSONObject data) {
        RowCreateArgs args = new RowCreateArgs();
        args.data = data;
        args.text = o.getString("text");
        return args;
    }

    public JSONObject getData() {
        return data;
    }
}
