package org.norterix.data;

import java.util.ArrayList;

import org.norterix.json.JSONArray;

public class TaskColumnCollection extends ArrayList<TaskColumn> {

    /**
     * Replaces the columns with the client's rowHeaderColumns ({property, ...}); null keeps them.
     */
    public void restoreFromJSON(JSONArray array) {
        if (array == null) {
            return;
        }
        clear();
        for (int i = 0; i < array.length(); i++) {
            add(new TaskColumn(array.getJSONObject(i).optString("property")));
        }
    }
}
