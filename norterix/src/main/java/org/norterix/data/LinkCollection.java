package org.norterix.data;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.LinkType;

/**
 * Links between tasks, each a JSON object {id, from, to, type}, read from and written to the
 * client in the same shape.
 */
public class LinkCollection extends JSONObjectList {

    public void add(String id, String from, String to, LinkType type) {
        add(new JSONObject().put("id", id).put("from", from).put("to", to).put("type", type));
    }

    /**
     * Replaces the links with the client's; null keeps them.
     */
    public void restoreFromJSON(JSONArray array) {
        if (array == null) {
            return;
        }
        clear();
        for (int i = 0; i < array.length(); i++) {
            add(array.getJSONObject(i));
        }
    }

    public JSONArray toJSON() {
        return getJSON();
    }
}
