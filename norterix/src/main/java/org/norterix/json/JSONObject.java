/*
 * Holds named JSON values, with typed getters that throw JSONException and opt getters that return
 * a fallback, and turns any value tree into JSON text. Parsing is left to JSONReader, whose
 * resulting object is copied in. Writing recurses through a static write that dispatches on the
 * runtime type: maps, collections and arrays nest, numbers and booleans are written bare, and
 * anything else becomes its quoted toString. JSONArray shares the NULL marker, toInt and write.
 */
package org.norterix.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.norterix.date.DateTime;

/**
 * A JSON object: names mapped to values, kept in insertion order. Values are String, Number,
 * Boolean, JSONObject, JSONArray, NULL, or any object put in (a DateTime, an enum, a Map, an array
 * or a collection), which toString writes as JSON.
 */
public class JSONObject {

    /**
     * The JSON null value.
     */
    public static final Object NULL = new Object() {
        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * LinkedHashMap keeps keys in insertion order, which is the order writeMap emits them; setting
     * an existing key again keeps its first position.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String json) {
        // readDocument parses the whole text and rejects trailing text, then the check below
        // rejects a top-level array, string, number or literal.
        Object value = new JSONReader(json).readDocument();
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSONObject text must begin with '{'.");
        }
        // The parsed object's entries are copied rather than the parsed instance being kept.
        this.map.putAll(((JSONObject) value).map);
    }

    public JSONObject(Map<?, ?> map) {
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null", and keys with
                // equal text keep only the last value.
                put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    public JSONObject put(String key, Object value) {
        // Null is stored as NULL so that a missing mapping, where map.get returns null, always
        // means an absent key.
        map.put(key, value == null ? NULL : value);
        return this;
    }

    public int length() {
        return map.size();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * True when the key is missing or its value is JSON null.
     */
    public boolean isNull(String key) {
        Object value = map.get(key);
        return value == null || value == NULL;
    }

    private Object get(String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new JSONException("JSONObject[\"" + key + "\"] not found.");
        }
        return value;
    }

    /**
     * The text of any value except null.
     */
    public String getString(String key) {
        Object value = get(key);
        if (value == NULL) {
            throw new JSONException("JSONObject[\"" + key + "\"] is null.");
        }
        return value.toString();
    }

    public String optString(String key) {
        // isNull covers both absent and null; any other value, including a number or nested
        // object, yields its toString text.
        return isNull(key) ? "" : map.get(key).toString();
    }

    public int getInt(String key) {
        return toInt(get(key), "JSONObject[\"" + key + "\"]");
    }

    public int optInt(String key) {
        // Absent or null yields 0, but a present value that is not numeric still throws through
        // getInt.
        return isNull(key) ? 0 : getInt(key);
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text "true" or "false" in any case is accepted too, so "TRUE" gives true.
        if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
            return Boolean.parseBoolean(value.toString());
        }
        throw new JSONException("JSONObject[\"" + key + "\"] is not a Boolean.");
    }

    public boolean optBoolean(String key) {
        // Absent or null yields false; a present value that is not a boolean still throws.
        return !isNull(key) && getBoolean(key);
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONObject[\"" + key + "\"] is not a JSONObject.");
    }

    public JSONObject optJSONObject(String key) {
        Object value = map.get(key);
        // Unlike getJSONObject, this returns null for an absent, null or other-typed value instead
        // of throwing.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("JSONObject[\"" + key + "\"] is not a JSONArray.");
    }

    public JSONArray optJSONArray(String key) {
        Object value = map.get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public DateTime getDateTime(String key) {
        return DateTime.parseString(getString(key));
    }

    public DateTime optDateTime(String key) {
        // Absent or null yields null; otherwise the value's text goes through getString and
        // DateTime.parseString.
        return isNull(key) ? null : getDateTime(key);
    }

    @Override
    public String toString() {
        return write(this);
    }

    static int toInt(Object value, String name) {
        if (value instanceof Number) {
            // Numbers are narrowed with intValue, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Other values are parsed as a double and cast, so "42" gives 42 and "3.9" gives 3.
            return (int) Double.parseDouble(value.toString());
        }
        catch (NumberFormatException e) {
            throw new JSONException(name + " is not a number.");
        }
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        // Both Java null and NULL write the bare literal null.
        if (value == null || value == NULL) {
            sb.append("null");
        }
        else if (value instanceof JSONObject) {
            writeMap(sb, ((JSONObject) value).map);
        }
        else if (value instanceof Map) {
            writeMap(sb, (Map<?, ?>) value);
        }
        else if (value instanceof JSONArray) {
            writeCollection(sb, ((JSONArray) value).values);
        }
        else if (value instanceof Collection) {
            writeCollection(sb, (Collection<?>) value);
        }
        else if (value.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, Array.get(value, i));
            }
            sb.append(']');
        }
        else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans are appended with their own toString, unquoted, for example 2.5
            // or true.
            sb.append(value);
        }
        else {
            // Everything else, such as a DateTime or an enum, is written as its quoted toString
            // text.
            quote(sb, value.toString());
        }
    }

    private static void writeMap(StringBuilder sb, Map<?, ?> map) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            // Keys of any type are turned into strings and quoted, so an Integer key 5 is written
            // as "5".
            quote(sb, String.valueOf(entry.getKey()));
            sb.append(':');
            write(sb, entry.getValue());
        }
        sb.append('}');
    }

    private static void writeCollection(StringBuilder sb, Collection<?> values) {
        sb.append('[');
        boolean first = true;
        for (Object item : values) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            write(sb, item);
        }
        sb.append(']');
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    // Other control characters below 0x20 become a backslash-u escape with four
                    // lowercase hex digits, so char 31 gives 001f.
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                    else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
