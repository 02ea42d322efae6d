/*
 * Groups event parts into a column of non-overlapping boxes; canAdd tests a part, and add, which
 * doesn't test, also links the part back to this column.
 */
package org.norterix.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a block: event parts whose boxes don't overlap.
 */
class EventColumn {

    private List<EventPart> parts = new ArrayList<EventPart>();
    private Block block;

    boolean canAdd(EventPart part) {
        for (EventPart p : parts) {
            // Boxes that only touch, one ending where the next starts, don't overlap.
            if (p.getBoxStart().before(part.getBoxEnd()) && p.getBoxEnd().after(part.getBoxStart())) {
                return false;
            }
        }
        return true;
    }

    void add(EventPart part) {
        parts.add(part);
        part.setEvColumn(this);
    }

    void setBlock(Block block) {
        this.block = block;
    }
}
