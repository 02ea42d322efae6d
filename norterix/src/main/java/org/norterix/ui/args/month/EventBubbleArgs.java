/*
 * Args for a month event bubble: the event read from the params' "object" key, the client's data,
 * and the bubble HTML that a handler sets.
 */
package org.norterix.ui.args.month;

import org.norterix.json.JSONObject;

public class EventBubbleArgs extends EventActionArgs {
    /**
     * Null until a handler calls setBubbleHTML.
     */
    private String bubbleHTML;

    public static EventBubbleArgs fromJSON(JSONObject data, JSONObject jsonData) {
        EventBubbleArgs args = new EventBubbleArgs();

        args.loadEvent(data.getJSONObject("object"));
        args.setData(jsonData);

        return args;
    }

    public String getBubbleHTML() {
        return bubbleHTML;
    }

    public void setBubbleHTML(String bubbleHTML) {
        this.bubbleHTML = bubbleHTML;
    }
}
