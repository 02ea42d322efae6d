/*
 * Pairs an event with one day and snaps the event's span, clipped to that day, outward to whole
 * cells measured from the day start.
 */
package org.norterix.ui;

import org.norterix.date.DateTime;

/**
 * The part of an event that falls on one day, with its box: the part widened to whole cells.
 */
class EventPart {

    private Day day;
    private Event event;
    private EventColumn evColumn;

    EventPart(Day day, Event event) {
        this.day = day;
        this.event = event;
    }

    DateTime getBoxStart() {
        DateTime start = event.getStart().before(day.getStart()) ? day.getStart() : event.getStart();
        // Rounds down to a cell edge: with 30-minute cells and a start 45 minutes into the day,
        // floor gives 1 cell, so the box starts 30 minutes in.
        int cells = (int) Math.floor(start.minus(day.getStart()).getTotalMinutes() / day.getCellDuration());
        return day.getStart().addMinutes(cells * day.getCellDuration());
    }

    DateTime getBoxEnd() {
        DateTime end = event.getEnd().after(day.getEnd()) ? day.getEnd() : event.getEnd();
        int cells = (int) Math.ceil(end.minus(day.getStart()).getTotalMinutes() / day.getCellDuration());
        return day.getStart().addMinutes(cells * day.getCellDuration());
    }

    EventColumn getEvColumn() {
        return evColumn;
    }

    void setEvColumn(EventColumn evColumn) {
        this.evColumn = evColumn;
    }
}
