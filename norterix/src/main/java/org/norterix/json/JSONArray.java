/*
 * Stores JSON values in insertion order and reads them back by position. The get methods throw
 * JSONException on a bad index or wrong type, while optString falls back to an empty string.
 * Writing is left to JSONObject.write.
 */
package org.norterix.json;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of JSON values.
 */
public class JSONArray {

    /**
     * Package-private so JSONObject can write the elements directly.
     */
    final List<Object> values = new ArrayList<Object>();

    public JSONArray() {
    }

    public int length() {
        return values.size();
    }

    public JSONArray put(Object value) {
        // A Java null is stored as JSONObject.NULL, so getString later rejects it as JSON null
        // rather than failing on a null reference.
        values.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    private Object get(int index) {
        if (index < 0 || index >= values.size()) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return values.get(index);
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public String getString(int index) {
        Object value = get(index);
        if (value == JSONObject.NULL) {
            throw new JSONException("JSONArray[" + index + "] is null.");
        }
        return value.toString();
    }

    public int getInt(int index) {
        return JSONObject.toInt(get(index), "JSONArray[" + index + "]");
    }

    /**
     * "" when the index is out of range or the value is null.
     */
    public String optString(int index) {
        if (index < 0 || index >= values.size() || values.get(index) == JSONObject.NULL) {
            return "";
        }
        return values.get(index).toString();
    }

    @Override
    public String toString() {
        return JSONObject.write(this);
    }
}
