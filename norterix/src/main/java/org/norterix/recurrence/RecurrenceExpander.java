/*
 * Turns a collection of raw data objects into a flat list of Event instances, expanding recurring
 * series. expand reads every source object through EventBean using the configurable field names.
 * It sorts each one into a plain event (added straight to the result), a recurrence master
 * (RecurEvent) or a deleted/modified exception (RecurEx). Only after that first pass does it
 * generate each master's occurrences, with every collected exception attached. When no recurrence
 * field is configured, the overridable onBeforeEventRecurrence hook decides per event whether it
 * gets a rule.
 */
package org.norterix.recurrence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.date.TimeSpan;
import org.norterix.ui.BoolParser;
import org.norterix.ui.Event;
import org.norterix.ui.EventBean;
import org.norterix.ui.enums.WeekStarts;
import org.norterix.util.Str;

public class RecurrenceExpander {
    
    /**
     * Property names looked up on each source object. The resource, tag and all-day values are
     * read only when their name is non-null. A null or empty recurrence name sends every event
     * through the hook instead of RecurInfo.parse.
     */
    private String dataIdField = "id";
    private String dataTextField = "text";
    private String dataStartField = "start";
    private String dataEndField = "end";
    private String dataResourceField = "resource";
    private String dataRecurrenceField;
    private String dataTagFields;
    private String dataAllDayField;
    
    /**
     * Source objects of any type, each wrapped in an EventBean; null or empty makes expand return
     * an empty list without calling the hook.
     */
    private Collection<?> events;

    /**
     * Set on every EventBean before its start and end are read.
     */
    private boolean useUtcDates = false;

    private WeekStarts weekStarts = WeekStarts.AUTO;

    /**
     * Extension point, empty here, so by default no event gets a rule. It runs once per source
     * event and only when dataRecurrenceField is null or empty. Setting a rule on args makes
     * expand treat that event as a recurrence master. A checked exception from an override reaches
     * the caller of expand wrapped in a RuntimeException.
     */
    public void onBeforeEventRecurrence(org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs args) throws Exception {
    }
        
    public List<Event> expand(DateTime from, DateTime to) {
        return expand(from, to, TimeSpan.fromDays(30));
    }
    
    /**
     * The only date filter applied here is that an occurrence must end at or after from. How far a
     * series runs depends on what occurrences returns for to plus minHorizon.
     */
    public List<Event> expand(DateTime from, DateTime to, TimeSpan minHorizon) {
        try {
            List<Event> result = new ArrayList<>();
            
            if (events == null) {
                return result;
            }

            if (events.size() == 0) {
                return result;
            }                        
            
            // Exceptions and masters are collected first and matched later because a DELETED or
            // MODIFIED entry may come before or after its master in events.
            List<RecurEx> deleteOrModified = new ArrayList<>();
            List<RecurEvent> recurring = new ArrayList<>();
            
            for (Object o : events) {
                EventBean e = new EventBean(o);
                e.setUseUtc(useUtcDates);
                String id = e.getString(dataIdField);
                String text = e.getString(dataTextField);
                DateTime start = e.getDateTime(dataStartField);
                DateTime end = e.getDateTime(dataEndField);
                
                String resource = null;
                if (dataResourceField != null) {
                    resource = e.getString(dataResourceField);
                }
                
                boolean allDay = false;
                if (dataAllDayField != null) {
                    allDay = BoolParser.parse(e.getString(dataAllDayField));
                }
                
                TagCollection tags = null;                
                if (dataTagFields != null) {
                    // Names and values come from the same split, so the two arrays stay
                    // index-aligned; an empty dataTagFields gives two empty arrays rather than
                    // null tags.
                    String[] names = getDataTagFieldsSplit();
                    List<String> values = new ArrayList<>();
                    for (String field : getDataTagFieldsSplit()) {
                        values.add(e.getString(field));
                    }
                    tags = new TagCollection(names, values.toArray(new String[0]));
                }
                
                // Sort is left null for source events; occurrences later copy whatever sort the
                // master Event has.
                Event event = new Event(start, end, id, text, resource, tags, null, allDay);
                event.setSource(o);
                
                // Without a recurrence field, an event stays in the result as a plain event, unless
                // the hook sets a rule; then it is expanded instead.
                if (Str.isNullOrEmpty(dataRecurrenceField)) {
                    
                    org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs args = doBeforeEventRecurrence(event);
                    
                    if (args.getRule() != null) {
                        // The source event is passed as the master's tag, which the second pass
                        // reads back to copy text, resource, tags and the all-day flag into each
                        // occurrence.
                        RecurEvent recurEvent = RecurEvent.fromRule(args.getRule(), start, end, id, event);
                        recurEvent.setFirstDayOfWeek(getResolvedWeekStart());
                        recurring.add(recurEvent);
                        continue;
                    }
                    result.add(event);
                    continue;
                }
                
                // The recurrence string decides the category: DELETED and MODIFIED become
                // exceptions, and EVENT becomes a master with the resolved week start. Only NONE
                // is kept as a plain event; any other type drops the event.
                RecurInfo recurInfo = RecurInfo.parse(e.getString(dataRecurrenceField), id, start, end, event);

                switch (recurInfo.getType()) {
                    case DELETED:
                        deleteOrModified.add((RecurEx)recurInfo);
                        continue;
                    case MODIFIED:
                        deleteOrModified.add((RecurEx)recurInfo);
                        continue;
                    case EVENT:
                        ((RecurEvent)recurInfo).setFirstDayOfWeek(getResolvedWeekStart());
                        recurring.add((RecurEvent)recurInfo);
                        continue;
                    default:
                        if (recurInfo.getType() == RecurType.NONE) {
                            result.add(event);
                        }
                }
            }
            
            // Second pass: every collected exception is handed to every master, so with 3 masters
            // and 2 exceptions addRecurexSilent is called 6 times.
            for(RecurEvent e:recurring) {
                for(RecurEx ex:deleteOrModified) {
                    e.addRecurexSilent(ex);
                }
                Event tag = (Event) e.getTag();
                // With the two-argument expand, the value passed here is to plus 30 days.
                for(Occurrence occurrence:e.occurrences(to.add(minHorizon))) {
                    Event currentEvent = new Event(occurrence.getStart(), occurrence.getEnd(), occurrence.getId(), tag.getText(), tag.getResourceId(), tag.getTags(), tag.getSort(), tag.isAllDay());
                    // A modified occurrence uses its own tagged Event instead of the copy built
                    // from the master, but is still stamped with the master id and recurrent flag
                    // below.
                    if (occurrence.isModified()) {
                        currentEvent = (Event) occurrence.getTag();
                    }
                    currentEvent.setRecurrentMasterId(tag.getId());
                    currentEvent.setRecurrent(true);
                    // Occurrences ending before from are dropped; one ending exactly at from is
                    // kept.
                    if (currentEvent.getEnd().afterOrEqual(from)) {
                        result.add(currentEvent);
                    }
                }
            }
            
            return result;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Fresh args are built per event and returned after the hook so expand can read any rule it
     * set.
     */
    private org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs doBeforeEventRecurrence(Event source) {
        
        org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs args = new org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs(source);
        
        try {
            onBeforeEventRecurrence(args);
            return args;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }
    
    public String getDataIdField() {
        return dataIdField;
    }

    public void setDataIdField(String dataIdField) {
        this.dataIdField = dataIdField;
    }

    public String getDataTextField() {
        return dataTextField;
    }

    public void setDataTextField(String dataTextField) {
        this.dataTextField = dataTextField;
    }

    public String getDataStartField() {
        return dataStartField;
    }

    public void setDataStartField(String dataStartField) {
        this.dataStartField = dataStartField;
    }

    public String getDataEndField() {
        return dataEndField;
    }

    public void setDataEndField(String dataEndField) {
        this.dataEndField = dataEndField;
    }

    public String getDataResourceField() {
        return dataResourceField;
    }

    public void setDataResourceField(String dataResourceField) {
        this.dataResourceField = dataResourceField;
    }

    public String getDataRecurrenceField() {
        return dataRecurrenceField;
    }

    public void setDataRecurrenceField(String dataRecurrenceField) {
        this.dataRecurrenceField = dataRecurrenceField;
    }

    public Collection<?> getEvents() {
        return events;
    }

    public void setEvents(Collection<?> events) {
        this.events = events;
    }

    public String getDataTagFields() {
        return dataTagFields;
    }

    public void setDataTagFields(String dataTagFields) {
        this.dataTagFields = dataTagFields;
    }
    
    /**
     * Splits on commas and trims each name, so "a, b" gives [a, b]; null or empty gives an empty
     * array, and an inner blank entry as in "a,,b" stays as an empty name.
     */
    private String[] getDataTagFieldsSplit() {
        if (dataTagFields == null || "".equals(dataTagFields)) {
            return new String[0];
        }

        String[] names = dataTagFields.split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }

        return names;
    }

    public boolean isUseUtcDates() {
        return useUtcDates;
    }

    public void setUseUtcDates(boolean useUtcDates) {
        this.useUtcDates = useUtcDates;
    }

    public WeekStarts getWeekStarts() {
        return weekStarts;
    }

    public void setWeekStarts(WeekStarts weekStarts) {
        this.weekStarts = weekStarts;
    }

    /**
     * AUTO defers to DayOfWeek.getDefaultWeekStart, and any unlisted value throws.
     */
    protected DayOfWeek getResolvedWeekStart() {
        
        switch (this.weekStarts) {
            case SUNDAY:
                return DayOfWeek.SUNDAY;
            case MONDAY:
                return DayOfWeek.MONDAY;
            case TUESDAY:
                return DayOfWeek.TUESDAY;
            case WEDNESDAY:
                return DayOfWeek.WEDNESDAY;
            case THURSDAY:
                return DayOfWeek.THURSDAY;
            case FRIDAY:
                return DayOfWeek.FRIDAY;
            case SATURDAY:
                return DayOfWeek.SATURDAY;
            case AUTO:
                return DayOfWeek.getDefaultWeekStart();
            default:
                throw new RuntimeException("This weekStarts value is not supported (" + this.weekStarts + ").");
        }
    }

    public String getDataAllDayField() {
        return dataAllDayField;
    }

    public void setDataAllDayField(String dataAllDayField) {
        this.dataAllDayField = dataAllDayField;
    }
    
}
