/*
 * Collects the events that belong to one day or resource column between start and end, then groups
 * the timed ones into overlapping blocks. load sends each event through stripAndAddEvent. When
 * value is set, that method keeps only events whose resource id equals it. It stores all-day
 * events separately and applies interval tests to the timed ones. putIntoBlocks then walks the
 * timed parts in the collection's order. Each part joins the last block if it overlaps that
 * block's span, or else opens a new block.
 */
package org.norterix.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.norterix.data.ResourceColumn;
import org.norterix.date.DateTime;
import org.norterix.ui.enums.DateTimeSpec;
import org.norterix.ui.enums.UseBoxes;
import org.norterix.util.Str;

// events for a single day/column item
class Day {
    /**
     * Timed parts that passed the filter, kept in the order load saw them.
     */
    private List<EventPart> eventParts = new ArrayList<EventPart>();
    /**
     * All-day parts, which are never put into blocks.
     */
    private List<EventPart> allDayEvents = new ArrayList<EventPart>();
    private List<Block> blocks = new ArrayList<Block>();
    private int cellDuration;
    private DateTime start;
    private DateTime end;
    private String name;
    private String value;
    private String toolTip;
    private UseBoxes useEventBoxes = UseBoxes.ALWAYS;
    /**
     * Only DATE_TIME makes an all-day event's end exclusive; any other value keeps an event whose
     * end equals this day's start.
     */
    private DateTimeSpec AllDayEnd = DateTimeSpec.DATE_TIME;
    private List<ResourceColumn> columns = null;

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public Day(DateTime start, DateTime end, String name, String value, int cellDuration, String toolTip) {
        this.start = start;
        this.end = end;
        this.name = name;
        this.value = value;
        this.cellDuration = cellDuration;
        this.toolTip = toolTip;
    }

    private void stripAndAddEvent(Event e) {
        // skip if columns are linked with resources and this event does not belong to this column (row)
        if (!Str.isNullOrEmpty(this.value) && !this.value.equals(e.getResourceId())) {
            return;
        }

        if (e.isAllDay()) {
            // Events whose start comes after their end are dropped.
            if (e.getStart().after(e.getEnd())) {
                return;
            }
            // An event starting at or after this day's end falls outside it.
            if (e.getStart().afterOrEqual(this.end)) {
                return;
            }

            // Example: for a day starting at midnight, an all-day event ending at that same
            // midnight is dropped under DATE_TIME but kept otherwise.
            if (AllDayEnd == DateTimeSpec.DATE_TIME) {
                if (e.getEnd().beforeOrEqual(this.start)) {
                    return;
                }
            } else {
                if (e.getEnd().before(this.start)) {
                    return;
                }
            }

            allDayEvents.add(new EventPart(this, e));
        } else {
            // strip
            if (e.getEnd().before(this.start)) {
                return;
            }

            // Example: for a day from 08:00 to 18:00, an event from 07:00 to 08:00 is dropped
            // here, but a zero-length event at 08:00 is kept.
            if (e.getEnd().equals(this.start) && !e.getStart().equals(e.getEnd())) {
                return; // 0minute events in the same time are visible
            }
            // The day's end is exclusive, so an event starting at 18:00 in a day ending at 18:00
            // is excluded.
            if (e.getStart().afterOrEqual(this.end)) {
                return;
            }
            if (e.getStart().after(e.getEnd())) {
                return;
            }

            // add
            eventParts.add(new EventPart(this, e));
        }
    }

    public void load(Collection<Event> events) {
        // A null collection leaves the day with no events and no blocks.
        if (events == null) {
            return;
        }

        for (Event e : events) {
            stripAndAddEvent(e);
        }

        putIntoBlocks();
    }

    private void putIntoBlocks() {
        for (EventPart e : eventParts) {

            if (getLastBlock() == null) {
                blocks.add(new Block());
            } else if (!getLastBlock().overlapsWith(e)) {
                blocks.add(new Block());
            }

            getLastBlock().add(e);
        }
    }

    /**
     * Returns null while no block exists, which makes the first part open the first block.
     */
    private Block getLastBlock() {
        if (blocks.size() == 0) {
            return null;
        } else {
            return blocks.get(blocks.size() - 1);
        }
    }


    public UseBoxes getUseEventBoxes() {
        return useEventBoxes;
    }

    public int getCellDuration() {
        return cellDuration;
    }

    public void setColumns(List<ResourceColumn> columns) {
        this.columns = columns;
    }

    public List<ResourceColumn> getColumns() {
        return columns;
    }

    public String getValue() {
        return value;
    }

    public void setCellDuration(int cellDuration) {
        this.cellDuration = cellDuration;
    }

    String getName() {
        return name;
    }

    String getToolTip() {
        return toolTip;
    }
}
