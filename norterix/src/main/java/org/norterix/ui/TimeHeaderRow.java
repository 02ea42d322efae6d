package org.norterix.ui;

import java.util.ArrayList;

import org.norterix.data.TimeHeaderCell;
import org.norterix.json.JSONArray;

/**
 * One row of time header cells, left to right.
 */
class TimeHeaderRow extends ArrayList<TimeHeaderCell> {

    JSONArray toJSON() {
        JSONArray array = new JSONArray();
        for (TimeHeaderCell cell : this) {
            array.put(cell.toJSON());
        }
        return array;
    }
}
