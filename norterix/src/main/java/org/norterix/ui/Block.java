/*
 * Groups event parts whose box spans overlap and spreads them over columns. Each add throws the
 * columns away and runs a first-fit pass over all parts in insertion order. In that pass a part
 * goes into the first column whose canAdd accepts it, or else into a new column. The block's span
 * runs from the earliest box start to the latest box end of its parts, and Day uses that span to
 * decide whether a part joins this block.
 */
package org.norterix.ui;

import java.util.ArrayList;
import java.util.List;

import org.norterix.date.DateTime;

// overlapping events
class Block {
    /**
     * Null until the first add, then rebuilt on every add.
     */
    private List<EventColumn> columns;
    private List<EventPart> eventParts = new ArrayList<EventPart>();

    void add(EventPart eventPart) {
        eventParts.add(eventPart);
        arrangeColumns();
    }
    
    /**
     * Needs columns to be non-null, so it works only once arrangeColumns has created the list.
     */
    EventColumn createColumn() {
        EventColumn column = new EventColumn();
        columns.add(column);
        column.setBlock(this);
        return column;
    }
    
    private void arrangeColumns() {
        columns = new ArrayList<EventColumn>();
        for (EventPart part : eventParts) {
            // Clearing every part's column first lets the null check below find parts that no
            // existing column accepted.
            part.setEvColumn(null);
        }
        createColumn();
        for (EventPart part : eventParts) {
            for (EventColumn column : columns) {
                if (column.canAdd(part)) {
                    column.add(part);
                    break;
                }
            }
            if (part.getEvColumn() == null) {
                createColumn().add(part);
            }
        }
    }

    boolean overlapsWith(EventPart eventPart) {
        if (eventParts.size() == 0) {
            return false;
        }
        // Both comparisons are strict, so a part starting exactly when the block ends does not
        // overlap it.
        return this.getBoxStart().before(eventPart.getBoxEnd()) && this.getBoxEnd().after(eventPart.getBoxStart());
    }

    DateTime getBoxStart() {
        // With no parts this stays DateTime.MAX, and getBoxEnd likewise stays MIN; overlapsWith
        // returns early so it never compares these.
        DateTime result = DateTime.MAX;
        for (EventPart part : eventParts) {
            if (part.getBoxStart().before(result)) {
                result = part.getBoxStart();
            }
        }
        return result;
    }

    DateTime getBoxEnd() {
        DateTime result = DateTime.MIN;
        for (EventPart part : eventParts) {
            if (part.getBoxEnd().after(result)) {
                result = part.getBoxEnd();
            }
        }
        return result;
    }
    
    List<EventColumn> getColumns() {
        return columns;
    }

}
