/*
 * Holds one event's fields for an event action; they are filled by loadEvent from a JSON event,
 * and until it runs every getter returns null or false. Recurrence is derived from the presence of
 * a master id rather than read from a flag.
 */
package org.norterix.ui.args.calendar;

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
    private boolean allDay;
    private TagCollection tags;

    private String recurrentMasterId;

    /**
     * Protected, so instances come from subclasses, which are expected to call loadEvent.
     */
    protected EventActionArgs() {
    }

    public void loadEvent(JSONObject e) {
        this.id = e.isNull("id") ? null : e.getString("id");
        this.text = e.getString("text");

        this.start = e.getDateTime("start");
        this.end = e.getDateTime("end");

        this.resource = e.optString("resource");

        // Reads the key "isAllDay" with getBoolean, so this key must be present, unlike the
        // optional "allday" read by BeforeEventRenderArgs.
        this.allDay = e.getBoolean("isAllDay");

        // Tags come from a JSON object here, not from a positional array.
        this.tags = TagCollection.fromJSON(e.getJSONObject("tag"));

        this.recurrentMasterId = e.isNull("recurrentMasterId") ? null : e.getString("recurrentMasterId");
    }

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
        return this.resource;
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public TagCollection getTags() {
        return this.tags;
    }

    @Override
    protected void setData(JSONObject data) {
        // Stores the raw JSON in the data field inherited from NorteRixArgs.
        this.data = data;
    }

    public boolean isRecurrent() {
        // Any non-null master id marks the event recurrent, so isRecurrentException requires both
        // a master id and the event's own id.
        return this.recurrentMasterId != null;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    public boolean isRecurrentException() {
        return this.isRecurrent() && this.id != null;
    }
}
