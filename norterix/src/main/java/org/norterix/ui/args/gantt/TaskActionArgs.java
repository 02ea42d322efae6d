/*
 * Holds the fields of a task action event, filled by loadEvent from the sender: id, text, start,
 * end and tags. The constructor is protected, so instances come from subclasses, and every getter
 * returns null until loadEvent has run.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class TaskActionArgs extends NorteRixArgs {

    protected TaskActionArgs() {
    }

    private String id;
    private String text;
    private DateTime start;
    private DateTime end;
    private TagCollection tags;

    public void loadEvent(JSONObject sender) {
        this.id = sender.getString("id");
        this.text = sender.getString("text");
        this.start = sender.getDateTime("start");
        this.end = sender.getDateTime("end");
        this.tags = TagCollection.fromJSON(sender.getJSONObject("tag"));
    }

    /**
     * Returns the same id as getId.
     */
    public String getValue() {
        return this.id;
    }

    public String getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public DateTime getStart() {
        return this.start;
    }

    public DateTime getEnd() {
        return this.end;
    }

    public TagCollection getTags() {
        return this.tags;
    }
}
