/*
 * Base for scheduler event action arguments. A subclass creates an instance and calls loadEvent to
 * copy id, text, times, resource, tags, master id and join from the event JSON. The extra payload
 * comes from the inherited setData. Recurrence status is derived from recurrentMasterId, not read
 * from a flag.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class EventActionArgs extends NorteRixArgs {
    private String id;
    private String text;
    private DateTime start;
    private DateTime end;
    private String resource;
    private TagCollection tags;

    private String recurrentMasterId;
    private String join;

    /**
     * Protected, so only subclasses and this package create instances; fields stay null until
     * loadEvent runs.
     */
    protected EventActionArgs() {
    }

    public void loadEvent(JSONObject data) {
        // A null id in the JSON becomes a Java null, which makes isRecurrentException false.
        id = data.isNull("id") ? null : data.getString("id");
        text = data.getString("text");
        start = data.getDateTime("start");
        end = data.getDateTime("end");
        // resource and join are read with optString, while text uses getString and the times use
        // getDateTime.
        resource = data.optString("resource");
        // The event JSON must carry tag as an object, which TagCollection.fromJSON turns into the
        // tags.
        tags = TagCollection.fromJSON(data.getJSONObject("tag"));
        recurrentMasterId = data.isNull("recurrentMasterId") ? null : data.getString("recurrentMasterId");
        join = data.optString("join");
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

    public String getResource() {
        return resource;
    }

    public TagCollection getTags() {
        return this.tags;
    }

    public boolean isRecurrent() {
        // Recurrent exactly when a master id was loaded; the scheduler BeforeEventRenderArgs reads
        // a separate JSON flag instead.
        return recurrentMasterId != null;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    public String getJoin() {
        return join;
    }

    /**
     * join is the only loaded field with a setter, so it may differ from the event JSON after
     * loadEvent.
     */
    public void setJoin(String join) {
        this.join = join;
    }

    public boolean isRecurrentException() {
        // With master id "m1" and id "e2" this returns true. With master id "m1" and null id it
        // returns false, and without a master id it is always false.
        return isRecurrent() && id != null;
    }
}
