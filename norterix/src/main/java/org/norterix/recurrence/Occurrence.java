package org.norterix.recurrence;

import org.norterix.date.DateTime;
import org.norterix.ui.Event;

/**
 * One occurrence of a recurring event: a plain one, as long as its series' event and with no id
 * of its own, or a modified one, which is its exception's own event.
 */
public class Occurrence {

    private DateTime start;
    private DateTime end;
    private String id;
    private Object tag;
    private boolean modified;

    public static Occurrence fromDateTime(DateTime start, RecurEvent event) {
        Occurrence o = new Occurrence();
        o.start = start;
        o.end = start.add(event.getEnd().minus(event.getStart()));
        return o;
    }

    public static Occurrence fromRecurex(RecurEx ex) {
        Event event = (Event) ex.getTag();
        Occurrence o = new Occurrence();
        o.start = event.getStart();
        o.end = event.getEnd();
        o.id = ex.getId();
        o.tag = event;
        o.modified = true;
        return o;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isModified() {
        return modified;
    }
}
