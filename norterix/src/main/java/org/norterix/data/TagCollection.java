package org.norterix.data;

import org.norterix.json.JSONObject;

/**
 * Tag values of an event, by tag name and by position.
 */
public class TagCollection {

    private String[] names;
    private String[] values;

    public TagCollection(String[] names, String[] values) {
        this.names = names;
        this.values = values;
    }

    /**
     * Reads the client's "tag" object, one tag per key.
     */
    public static TagCollection fromJSON(JSONObject json) {
        String[] names = json.keySet().toArray(new String[0]);
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = json.isNull(names[i]) ? null : json.getString(names[i]);
        }
        return new TagCollection(names, values);
    }

    /**
     * Null when no tag has that name.
     */
    public String get(String name) {
        for (int i = 0; i < names.length && i < values.length; i++) {
            if (names[i].equals(name)) {
                return values[i];
            }
        }
        return null;
    }

    public String get(int index) {
        return values[index];
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        for (int i = 0; i < names.length && i < values.length; i++) {
            json.put(names[i], values[i]);
        }
        return json;
    }
}
