package org.norterix.data;

import java.util.ArrayList;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;

/**
 * A list of JSON objects that goes to the client as it stands.
 */
class JSONObjectList extends ArrayList<JSONObject> {

    public JSONArray getJSON() {
        JSONArray array = new JSONArray();
        for (JSONObject o : this) {
            array.put(o);
        }
        return array;
    }
}
