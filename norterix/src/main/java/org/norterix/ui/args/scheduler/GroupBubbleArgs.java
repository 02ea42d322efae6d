/*
 * Builds the arguments for a scheduler group bubble from JSON. It collects one EventActionArgs for
 * each entry in the nested object.events array and keeps the caller's data object, while the
 * bubble HTML is left for the handler to set.
 */
package org.norterix.ui.args.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;

public class GroupBubbleArgs {
    /**
     * Never read from JSON, so it stays null until setBubbleHTML is called.
     */
    private String bubbleHTML;
    private List<EventActionArgs> events = new ArrayList<>();
    JSONObject data;

    public static GroupBubbleArgs fromJSON(JSONObject object, JSONObject data) {
        GroupBubbleArgs args = new GroupBubbleArgs();
        JSONArray events = object.getJSONObject("object").getJSONArray("events");
        for(int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // Each entry gets only loadEvent, with no setData, so these per-event args carry no
            // data object.
            EventActionArgs event = new EventActionArgs();
            event.loadEvent(e);
            args.events.add(event);
        }
        args.data = data;
        return args;
    }

    public String getBubbleHTML() {
        return bubbleHTML;
    }

    public void setBubbleHTML(String bubbleHTML) {
        this.bubbleHTML = bubbleHTML;
    }

    public List<EventActionArgs> getEvents() {
        return events;
    }

    public JSONObject getData() {
        return data;
    }
}
