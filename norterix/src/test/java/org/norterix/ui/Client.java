/*
 * Stands in for the browser side of a callback in these tests. callback and event build the JSON
 * messages the client script would send. post feeds one message to a control through dynamic
 * proxies of the servlet request and response, then parses what the control wrote back into a
 * JSONObject. The proxies answer only getReader and getWriter, so the control sees the posted text
 * as its body and writes into an in-memory buffer. Ev is a plain object that tests hand to
 * controls as a task's or event's data item.
 */
package org.norterix.ui;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.function.BiConsumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;

/**
 * Makes callbacks as the client script does and posts them to a control's process() as a servlet
 * container would.
 */
final class Client {

    static JSONObject post(BiConsumer<HttpServletRequest, HttpServletResponse> control, JSONObject body) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // Every call on the request proxy other than getReader returns null, so a call to a method
        // with a primitive return type would throw NullPointerException. The body is the literal
        // prefix JSON followed by the message's JSON text, and each getReader call makes a fresh
        // reader.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(Client.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getReader") ? new BufferedReader(new StringReader("JSON" + body)) : null);
        // getWriter always returns the same PrintWriter, so all output lands in out in write
        // order. Other response methods return null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(Client.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                (proxy, method, args) -> method.getName().equals("getWriter") ? writer : null);
        control.accept(request, response);
        // The control's whole output is parsed as one JSON object, so an action that writes
        // nothing or writes non-object text fails here. The PrintWriter wraps the StringWriter
        // directly, so no flush is needed before reading it.
        return new JSONObject(out.toString());
    }

    static JSONObject callback(String action, JSONObject header, JSONObject parameters) {
        // The data member {custom: 1} goes with every callback, so tests can check that handler
        // args expose it through getData().getInt("custom").
        return new JSONObject().put("action", action).put("type", "CallBack").put("header", header)
                .put("parameters", parameters).put("data", new JSONObject().put("custom", 1));
    }

    static JSONObject event(String id, String text, String start, String end) {
        // Every event built here is on resource R1 with a tag whose color is red, which the month
        // tests read back through getTags().
        return new JSONObject().put("id", id).put("text", text).put("start", start).put("end", end)
                .put("resource", "R1").put("tag", new JSONObject().put("color", "red"));
    }

    /**
     * Row i of an array of arrays, such as the time header rows.
     */
    static JSONArray row(JSONArray rows, int i) {
        // The row is stored as a string holding a JSON array, so it is wrapped as the value of a
        // row key and parsed. For a string like [{"innerHTML":"January 2024"}] this yields a
        // one-element array.
        return new JSONObject("{\"row\":" + rows.getString(i) + "}").getJSONArray("row");
    }

    /**
     * A user's event object, read through its getters.
     */
    public static class Ev {
        private final String id;
        private final String text;
        private final DateTime start;
        private final DateTime end;
        private final String resource;
        private String recurrence;
        /**
         * There is no setter, so every Ev reports blue; the tests rely on this for the tooltip,
         * tag and background color they assert.
         */
        private String color = "blue";

        Ev(String id, String text, String start, String end, String resource) {
            this.id = id;
            this.text = text;
            this.start = DateTime.parseString(start);
            this.end = DateTime.parseString(end);
            this.resource = resource;
        }

        /**
         * Returns this, so a recurrence rule string can be attached inline while building an event
         * list.
         */
        Ev recurrence(String recurrence) {
            this.recurrence = recurrence;
            return this;
        }

        public String getId() { return id; }
        public String getText() { return text; }
        public DateTime getStart() { return start; }
        public DateTime getEnd() { return end; }
        public String getResource() { return resource; }
        public String getRecurrence() { return recurrence; }
        public String getColor() { return color; }
    }
}
