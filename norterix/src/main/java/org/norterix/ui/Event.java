/*
 * Carries one event as the controls render it: the constructor fixes start, end, id, text,
 * resource id, tags, sort values and the all-day flag, which have getters only, while the source
 * object, join, recurrent flag and recurrent master id are filled in later through setters.
 */
package org.norterix.ui;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;

/**
 * One event as a control renders it, read from the user's event object (the source).
 */
public class Event {

    private DateTime start;
    private DateTime end;
    private String id;
    private String text;
    private String resourceId;
    private TagCollection tags;
    /**
     * getSort hands out this same array, so a caller that changes its elements changes the event's
     * sort values.
     */
    private String[] sort;
    private boolean allDay;

    /**
     * Not set by the constructor, so it, join and recurrentMasterId read null and recurrent reads
     * false until their setters are called.
     */
    private Object source;
    private String join;
    private boolean recurrent;
    private String recurrentMasterId;

    /**
     * Stores each argument as given, with no null or order check on start and end.
     */
    public Event(DateTime start, DateTime end, String id, String text, String resourceId, TagCollection tags, String[] sort, boolean allDay) {
        this.start = start;
        this.end = end;
        this.id = id;
        this.text = text;
        this.resourceId = resourceId;
        this.tags = tags;
        this.sort = sort;
        this.allDay = allDay;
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

    public String getText() {
        return text;
    }

    public String getResourceId() {
        return resourceId;
    }

    public TagCollection getTags() {
        return tags;
    }

    public String[] getSort() {
        return sort;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public void setRecurrent(boolean recurrent) {
        this.recurrent = recurrent;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    public void setRecurrentMasterId(String recurrentMasterId) {
        this.recurrentMasterId = recurrentMasterId;
    }
}
