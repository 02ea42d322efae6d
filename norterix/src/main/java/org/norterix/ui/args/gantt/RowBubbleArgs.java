/*
 * Carries the id of the row whose bubble is requested, read from the nested object key, together
 * with the separate data object. bubbleHTML starts null for a handler to set.
 */
package org.norterix.ui.args.gantt;

import org.norterix.json.JSONObject;

public class RowBubbleArgs {

    private String bubbleHTML;
    private String id;
    JSONObject data;

    public static RowBubbleArgs fromJSON(JSONObject json, JSONObject data) {
        RowBubbleArgs args = new RowBubbleArgs();
        args.id = json.getJSONObject("object").getString("id");
        args.data = data;
        return args;
    }

    public String getBubbleHTML() {
        return bubbleHTML;
    }

    public void setBubbleHTML(String bubbleHTML) {
        this.bubbleHTML = bubbleHTML;
    }

    public String getId() {
        return id;
    }

    public JSONObject getData() {
        return data;
    }

}
