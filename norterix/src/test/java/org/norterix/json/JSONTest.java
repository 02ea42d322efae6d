package org.norterix.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.norterix.date.DateTime;
import org.norterix.ui.enums.UpdateType;

class JSONTest {

    private static final String CALLBACK = "{\"action\":\"EventMove\",\"type\":\"CallBack\",\n"
            + " \"parameters\":{\"e\":{\"id\":\"1\",\"text\":\"Line\\nbreak \\\"quoted\\\" \\u00e9\\\\\",\"start\":\"2024-01-05T10:00:00\","
            + "\"end\":\"2024-01-05T11:00:00\",\"tag\":{\"color\":null}},\"newStart\":\"2024-01-06\",\"position\":2},\n"
            + " \"data\":null, \"header\":{\"v\":\"x\",\"days\":7,\"showNonBusiness\":false,\"scale\":1.5,\"big\":12345678901,"
            + "\"resources\":[\"A\",\"B\"],\"tree\":[{\"id\":\"A\",\"children\":[]}],\"clientState\":{}}}";

    @Test
    void readsACallbackBody() {
        JSONObject o = new JSONObject(CALLBACK);
        assertEquals("EventMove", o.getString("action"));
        JSONObject e = o.getJSONObject("parameters").getJSONObject("e");
        assertEquals("Line\nbreak \"quoted\" \u00e9\\", e.getString("text"));
        assertEquals(DateTime.parseString("2024-01-05T10:00:00"), e.getDateTime("start"));
        assertEquals(DateTime.parseString("2024-01-06"), o.getJSONObject("parameters").getDateTime("newStart"));
        assertNull(o.getJSONObject("parameters").optDateTime("newEnd"));
        assertTrue(e.getJSONObject("tag").isNull("color"));
        assertEquals(2, o.getJSONObject("parameters").getInt("position"));
        assertNull(o.optJSONObject("data"));
        assertTrue(o.isNull("data") && o.isNull("missing"));

        JSONObject header = o.getJSONObject("header");
        assertEquals(7, header.getInt("days"));
        assertEquals("7", header.getString("days"));
        assertFalse(header.getBoolean("showNonBusiness"));
        assertEquals("1.5", header.getString("scale"));
        assertEquals("12345678901", header.getString("big"));
        assertEquals(2, header.getJSONArray("resources").length());
        assertEquals("B", header.getJSONArray("resources").getString(1));
        assertEquals("", header.getJSONArray("resources").optString(5));
        assertEquals("A", header.getJSONArray("tree").getJSONObject(0).getString("id"));
        assertEquals(0, header.getJSONObject("clientState").length());
        assertEquals("", header.optString("locale"));
        assertEquals(0, header.optInt("weeks"));
        assertFalse(header.optBoolean("treeEnabled"));
        assertNull(header.optJSONArray("timeHeaders"));

        assertEquals(o.toString(), new JSONObject(o.toString()).toString());
    }

    @Test
    void refusesWhatIsMissingOrMalformed() {
        JSONObject o = new JSONObject(CALLBACK);
        assertThrows(JSONException.class, () -> o.getString("missing"));
        assertThrows(JSONException.class, () -> o.getString("data"));
        assertThrows(JSONException.class, () -> o.getJSONObject("action"));
        assertThrows(JSONException.class, () -> o.getJSONArray("header"));
        assertThrows(JSONException.class, () -> o.getInt("action"));
        assertThrows(JSONException.class, () -> o.getBoolean("action"));
        assertThrows(JSONException.class, () -> o.getDateTime("missing"));
        assertThrows(JSONException.class, () -> new JSONObject("{\"a\":1"));
        assertThrows(JSONException.class, () -> new JSONObject("{\"a\":1} x"));
        assertThrows(JSONException.class, () -> new JSONObject("[1]"));
        assertThrows(JSONException.class, () -> new JSONObject("{\"a\":\"\\q\"}"));
        assertThrows(JSONException.class, () -> new JSONObject("{\"a\":tru}"));
    }

    @Test
    void writesValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("html", "<b>");
        map.put("business", 1);
        JSONArray array = new JSONArray().put("a").put(3).put((Object) null);
        JSONObject o = new JSONObject()
                .put("s", "tab\there \"q\" \\ \u0001")
                .put("i", 5)
                .put("b", true)
                .put("n", (String) null)
                .put("d", DateTime.parseString("2024-01-05T10:00:00"))
                .put("u", UpdateType.EVENTS_ONLY)
                .put("m", map)
                .put("sa", new String[] {"x", null})
                .put("l", List.of(1, 2))
                .put("a", array)
                .put("o", new JSONObject(map));
        assertEquals("{\"s\":\"tab\\there \\\"q\\\" \\\\ \\u0001\",\"i\":5,\"b\":true,\"n\":null,\"d\":\"2024-01-05T10:00:00\","
                + "\"u\":\"EventsOnly\",\"m\":{\"html\":\"<b>\",\"business\":1},\"sa\":[\"x\",null],\"l\":[1,2],"
                + "\"a\":[\"a\",3,null],\"o\":{\"html\":\"<b>\",\"business\":1}}", o.toString());
        assertEquals(11, o.length());
        assertEquals("tab\there \"q\" \\ \u0001", new JSONObject(o.toString()).getString("s"));
        assertEquals(3, array.getInt(1));
        assertEquals(DateTime.parseString("2024-01-05T10:00:00"), new JSONObject(o.toString()).getDateTime("d"));
    }
}
