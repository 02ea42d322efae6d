/*
 * Turns event JSON into read-only values. fromJSON and listFromJson build instances through the
 * private loadEvent, and toJSON writes a subset back. The recurrence flag is not read from the
 * JSON; it is derived once from recurrentMasterId while loading.
 */
package org.norterix.ui.args.common;

import java.util.ArrayList;
import java.util.List;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;

public class EventInfo {
    private String id;
    private String text;
    private DateTime start;
    private DateTime end;
    private String resource;
    private TagCollection tags;
    private boolean isAllDay;
    private String recurrentMasterId;
    private boolean recurrent;

    private EventInfo() {
    }

    private void loadEvent(JSONObject json) {
        id = json.optString("id");
        // When the id read comes back empty, the value key is tried instead, so either key can
        // carry the identifier.
        if ("".equals(id)) {
            id = json.optString("value");
        }

        // Text, start and end are read with the get methods, unlike id, resource and isAllDay,
        // which use opt reads.
        text = json.getString("text");
        start = json.getDateTime("start");
        end = json.getDateTime("end");
        resource = json.optString("resource");
        // Tags are read from the key tag, but toJSON writes them back under tags.
        tags = TagCollection.fromJSON(json.getJSONObject("tag"));
        isAllDay = json.optBoolean("isAllDay");
        recurrentMasterId = json.isNull("recurrentMasterId") ? null : json.getString("recurrentMasterId");
        // recurrent is true exactly when a non-null master id was loaded above.
        recurrent = recurrentMasterId != null;
    }

    public static EventInfo fromJSON(JSONObject json) {
        EventInfo ev = new EventInfo();
        ev.loadEvent(json);
        return ev;
    }

    /**
     * Writes only id, start and end as ISO 8601 strings, text, resource and tags; isAllDay and the
     * recurrence fields are left out. start, end and tags are dereferenced, so they must be set,
     * as fromJSON does; create sets only the id.
     */
    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        result.put("id", this.id);
        result.put("start", this.start.toStringIso8601());
        result.put("end", this.end.toStringIso8601());
        result.put("text", this.text);
        result.put("resource", this.resource);
        result.put("tags", this.tags.toJSON());
        return result;
    }

    /**
     * Every field but id keeps its default, so dates, text and tags are null and both flags are
     * false.
     */
    public static EventInfo create(String id) {
        EventInfo ev = new EventInfo();
        ev.id = id;
        return ev;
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

    public TagCollection getTags() {
        return tags;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    /**
     * A null array yields an empty list. Otherwise each element is parsed in order, so an array of
     * two objects gives a list of two events.
     */
    public static List<EventInfo> listFromJson(JSONArray array) {
        List<EventInfo> list = new ArrayList<EventInfo>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject ev = array.getJSONObject(i);
            list.add(EventInfo.fromJSON(ev));
        }
        return list;
    }

    public boolean isRecurrent() {
        return this.recurrent;
    }

    /**
     * Needs both a loaded master id and a non-null own id.
     */
    public boolean isRecurrentException() {
        return this.recurrent && this.id != null;
    }
}
