/*
 * Keeps the time header rows in order and converts them to and from a JSON array, one object per
 * row.
 */
package org.norterix.data;

import java.util.ArrayList;

import org.norterix.json.JSONArray;
import org.norterix.ui.enums.GroupBy;

/**
 * The time header rows, top to bottom.
 */
public class TimeHeaderCollection extends ArrayList<TimeHeader> {

    /**
     * Null gives an empty collection.
     */
    public static TimeHeaderCollection fromJSON(JSONArray array) {
        TimeHeaderCollection result = new TimeHeaderCollection();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object, and TimeHeader.FromJson builds the row from
                // it, keeping the array order.
                result.add(TimeHeader.FromJson(array.getJSONObject(i)));
            }
        }
        return result;
    }

    public void add(GroupBy groupBy) {
        add(new TimeHeader(groupBy));
    }

    public JSONArray toJSON() {
        JSONArray array = new JSONArray();
        for (TimeHeader header : this) {
            array.put(header.toJSON());
        }
        return array;
    }
}
