/*
 * Base for month event action arguments. A subclass creates an instance and calls loadEvent to
 * copy the event's fields from JSON, then attaches the extra payload through the inherited
 * setData. Recurrence status is not stored but derived from recurrentMasterId.
 */
package org.norterix.ui.args.month;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class EventActionArgs extends NorteRixArgs {
    private String id;
    private String text;
    private DateTime start;
    private DateTime end;
    private TagCollection tags;

    private String recurrentMasterId;

    /**
     * Protected, so only subclasses and this package create instances; all fields stay null until
     * loadEvent runs.
     */
    protected EventActionArgs() {
    }

    public void loadEvent(JSONObject data) {
        id = data.isNull("id") ? null : data.getString("id");
        text = data.getString("text");
        start = data.getDateTime("start");
        end = data.getDateTime("end");
        // The event JSON must carry tag as an object, which TagCollection.fromJSON turns into the
        // tags.
        tags = TagCollection.fromJSON(data.getJSONObject("tag"));
        recurrentMasterId = data.isNull("recurrentMasterId") ? null : data.getString("recurrentMasterId");
    }

    /**
     * Returns the same id as getId.
     */
    @Deprecated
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

    /**
     * Returns the inherited data set through setData, not the event JSON given to loadEvent.
     */
    @Override
    public JSONObject getData() {
        return this.data;
    }

    public boolean isRecurrent() {
        // An event is recurrent exactly when a master id was loaded.
        return recurrentMasterId != null;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    public boolean isRecurrentException() {
        // With master id "m1" and id "e5" this returns true. With master id "m1" and null id it
        // returns false, and without a master id it is always false.
        return isRecurrent() && id != null;
    }
}
