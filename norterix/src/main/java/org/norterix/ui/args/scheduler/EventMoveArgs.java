/*
 * Turns a scheduler event-move request from JSON into an argument object that holds the moved
 * event and its new start, end, resource and position. fromJSON first fills the inherited event
 * fields and data, then the move fields. It then builds one nested EventMoveArgs for each entry of
 * an optional multimove array, calling itself recursively.
 */
package org.norterix.ui.args.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;

public class EventMoveArgs extends EventActionArgs {

    private DateTime newStart;
    private DateTime newEnd;
    private String newResource;
    private int position;
    /**
     * Stays null when the request has no multimove array. When the array is present, each entry
     * becomes its own EventMoveArgs with null data, and it can carry a multimove list of its own.
     */
    private List<EventMoveArgs> multimove;

    public DateTime getNewStart() {
        return newStart;
    }


    public DateTime getNewEnd() {
        return newEnd;
    }

    public String getNewResource() {
        return newResource;
    }

    public int getPosition() {
        return position;
    }

    public static EventMoveArgs fromJSON(JSONObject o, JSONObject data) {

        EventMoveArgs args = new EventMoveArgs();

        // The moved event comes from the nested "e" object, which the inherited loadEvent reads
        // before any move-specific field is set.
        args.loadEvent(o.getJSONObject("e"));

        args.setData(data);

        args.newStart = o.getDateTime("newStart");
        args.newEnd = o.getDateTime("newEnd");
        args.newResource = o.optString("newResource");
        args.position = o.optInt("position");

        JSONArray multimoveArray = o.optJSONArray("multimove");
        if (multimoveArray != null) {
            args.multimove = new ArrayList<>();
            for (int i = 0; i < multimoveArray.length(); i++) {
                JSONObject multimoveObject = multimoveArray.getJSONObject(i);
                args.multimove.add(fromJSON(multimoveObject, null));
            }
        }

        return args;
    }

    public List<EventMoveArgs> getMultimove() {
        return multimove;
    }
}
