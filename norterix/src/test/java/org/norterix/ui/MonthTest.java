/*
 * Tests the month view by posting client callbacks to NorteRixMonth subclasses and reading both
 * the handlers' args and the JSON response. Recorder loads three Ev objects in onInit, one of them
 * weekly recurring, and stores most handler args in got by action name. Later tests build plain
 * controls to check how the start date, weekStarts, showWeekend, view type and locale set the
 * visible range, the number of week rows and the header texts.
 */
package org.norterix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.recurrence.RecurrenceRule;
import org.norterix.ui.Client.Ev;
import org.norterix.ui.args.month.*;
import org.norterix.ui.enums.UpdateType;

class MonthTest {

    private static DateTime d(String s) {
        return DateTime.parseString(s);
    }

    static JSONObject header(String startDate) {
        // weekStarts Auto with locale en-us gives a Sunday week start, which init checks as
        // WeekStarts 0.
        return new JSONObject().put("v", Version.getVer()).put("id", "dpm").put("visibleStart", "2023-12-31").put("visibleEnd", "2024-02-04")
                .put("startDate", startDate).put("clientState", new JSONObject()).put("showWeekend", true).put("locale", "en-us")
                .put("timeFormat", "Auto").put("weekStarts", "Auto").put("viewType", "Month").put("weeks", 1);
    }

    static class Recorder extends NorteRixMonth {
        final Map<String, Object> got = new LinkedHashMap<>();

        @Override public void onInit() {
            // A weekly rule from Sunday 31 December at 10:00 with no end, encoded to the string
            // that Ev w carries.
            String weekly = RecurrenceRule.fromDateTime("w", d("2023-12-31T10:00:00")).weekly().indefinitely().encode();
            // The tag fields name Ev properties whose values go into each event's tag, here color.
            // The recurrence field names the property that holds the rule.
            setDataTagFields("color");
            setDataRecurrenceField("recurrence");
            setEvents(List.of(new Ev("1", "Trip", "2024-01-10T08:00:00", "2024-01-12T18:00:00", null),
                    new Ev("2", "Tagged <b>", "2024-01-15T09:00:00", "2024-01-15T10:00:00", null),
                    new Ev("w", "Weekly", "2023-12-31T10:00:00", "2023-12-31T11:00:00", null).recurrence(weekly)));
            update(UpdateType.FULL);
        }
        /**
         * Copies the data item's color into the background, so each occurrence of w is expected
         * with backColor blue.
         */
        @Override public void onBeforeEventRender(BeforeEventRenderArgs a) { a.setBackgroundColor((String) a.getDataItem().get("color")); }
        @Override public void onEventClick(EventClickArgs a) { got.put("EventClick", a); }
        @Override public void onEventMenuClick(EventMenuClickArgs a) { got.put("EventMenuClick", a); }
        @Override public void onEventRightClick(EventRightClickArgs a) { got.put("EventRightClick", a); }
        @Override public void onEventMove(EventMoveArgs a) { got.put("EventMove", a); }
        @Override public void onEventResize(EventResizeArgs a) { got.put("EventResize", a); }
        @Override public void onEventDelete(EventDeleteArgs a) { got.put("EventDelete", a); }
        @Override public void onTimeRangeSelected(TimeRangeSelectedArgs a) { got.put("TimeRangeSelected", a); }
        @Override public void onTimeRangeDoubleClick(TimeRangeDoubleClickArgs a) { got.put("TimeRangeDoubleClick", a); }
        @Override public void onTimeRangeMenuClick(TimeRangeMenuClickArgs a) { got.put("TimeRangeMenuClick", a); }
        @Override public void onEventBubble(EventBubbleArgs a) { a.setBubbleHTML("About " + a.getText()); }
        @Override public void onCommand(CommandArgs a) { got.put("Command", a); }
        @Override public void onNotify(NotifyArgs a) { got.put("Notify", a); }
    }

    static JSONObject post(NorteRixMonth m, String action, JSONObject header, JSONObject parameters) {
        return Client.post(m::process, Client.callback(action, header, parameters));
    }

    private static List<String> texts(JSONArray array, String key) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i).optString(key));
        }
        return result;
    }

    @Test
    void init() {
        JSONObject r = post(new Recorder(), "Init", header("2024-01-01"), null);

        JSONArray events = r.getJSONArray("Events");
        // Weekly shows five times, on Sundays 31 December and 7, 14, 21 and 28 January, the
        // Sundays inside the 35 visible days; 4 February falls outside.
        assertEquals(List.of("Trip", "Tagged <b>", "Weekly", "Weekly", "Weekly", "Weekly", "Weekly"), texts(events, "text"));
        assertEquals("2024-01-12T18:00:00", events.getJSONObject(0).getString("end"));
        assertEquals("Tagged &lt;b&gt;", events.getJSONObject(1).getString("html"));
        // tag is a string holding a JSON array, parsed by wrapping it as the value of key t; its
        // first item is the color.
        assertEquals("blue", new JSONObject("{\"t\":" + events.getJSONObject(1).getString("tag") + "}").getJSONArray("t").getString(0));
        assertEquals("2023-12-31T10:00:00", events.getJSONObject(2).getString("start"));
        // Index 6 is the fifth occurrence, 28 January, and it carries recurrentMasterId w from the
        // rule's id.
        assertEquals("2024-01-28T10:00:00", events.getJSONObject(6).getString("start"));
        assertEquals("w", events.getJSONObject(6).getString("recurrentMasterId"));
        assertEquals("blue", events.getJSONObject(6).getString("backColor"));

        assertEquals(List.of("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"), texts(r.getJSONArray("HeaderProperties"), "html"));
        JSONArray cells = r.getJSONArray("CellProperties");
        // 35 cells are five Sunday-start weeks, from 31 December to 3 February.
        assertEquals(35, cells.length());
        // The first cell shows only the day number, while 1 January, the first of the month, shows
        // January 1.
        assertEquals("31", cells.getJSONObject(0).getString("headerHtml"));
        assertEquals("January 1", cells.getJSONObject(1).getString("headerHtml"));
        // Sunday 31 December is not a business day; Monday 1 January is.
        assertFalse(cells.getJSONObject(0).getBoolean("business"));
        assertTrue(cells.getJSONObject(1).getBoolean("business"));
        assertEquals(0, r.getInt("WeekStarts"));

        r = post(new Recorder(), "Init", header("2024-01-01").put("showWeekend", false), null);
        assertEquals(List.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"), texts(r.getJSONArray("HeaderProperties"), "html"));
        // Hiding weekends leaves five weekdays per row, 5 rows of 5.
        assertEquals(25, r.getJSONArray("CellProperties").length());

        r = post(new Recorder(), "Init", header("2024-01-17").put("viewType", "Weeks").put("weeks", 2), null);
        cells = r.getJSONArray("CellProperties");
        // Two weeks from Wednesday 17 January start at Sunday 14 January, 14 cells in all.
        assertEquals(14, cells.length());
        assertEquals("14", cells.getJSONObject(0).getString("headerHtml"));
        assertEquals("Weeks", r.getString("ViewType"));
    }

    @Test
    void eventActions() {
        Recorder m = new Recorder();
        // The tag color red comes from Client.event and is read back through getTags.
        JSONObject e = Client.event("2", "Tagged", "2024-01-15T09:00:00", "2024-01-15T10:00:00");
        JSONObject times = new JSONObject().put("e", e).put("newStart", "2024-01-16T09:00:00").put("newEnd", "2024-01-17T10:00:00");
        post(m, "EventClick", header("2024-01-01"), new JSONObject().put("e", e));
        post(m, "EventMenuClick", header("2024-01-01"), new JSONObject().put("e", e).put("command", "copy"));
        post(m, "EventRightClick", header("2024-01-01"), new JSONObject().put("e", e));
        post(m, "EventMove", header("2024-01-01"), times);
        post(m, "EventResize", header("2024-01-01"), times);
        // EventDelete takes the event itself as its parameters, not wrapped under e.
        post(m, "EventDelete", header("2024-01-01"), e);

        EventClickArgs click = (EventClickArgs) m.got.get("EventClick");
        assertEquals("2", click.getId());
        assertEquals("Tagged", click.getText());
        assertEquals(d("2024-01-15T09:00:00"), click.getStart());
        assertEquals(d("2024-01-15T10:00:00"), click.getEnd());
        assertEquals("red", click.getTags().get("color"));
        assertEquals(1, click.getData().getInt("custom"));
        assertEquals("copy", ((EventMenuClickArgs) m.got.get("EventMenuClick")).getCommand());
        assertEquals("2", ((EventRightClickArgs) m.got.get("EventRightClick")).getId());
        assertEquals(d("2024-01-16T09:00:00"), ((EventMoveArgs) m.got.get("EventMove")).getNewStart());
        assertEquals(d("2024-01-17T10:00:00"), ((EventResizeArgs) m.got.get("EventResize")).getNewEnd());
        assertEquals("Tagged", ((EventDeleteArgs) m.got.get("EventDelete")).getText());
    }

    @Test
    void timeRanges() {
        Recorder m = new Recorder();
        // Dates without times; TimeRangeMenuClick below nests the same range under selection.
        JSONObject range = new JSONObject().put("start", "2024-01-08").put("end", "2024-01-10");
        post(m, "TimeRangeSelected", header("2024-01-01"), range);
        post(m, "TimeRangeDoubleClick", header("2024-01-01"), range);
        post(m, "TimeRangeMenuClick", header("2024-01-01"), new JSONObject().put("selection", range).put("command", "new"));

        assertEquals(d("2024-01-08"), ((TimeRangeSelectedArgs) m.got.get("TimeRangeSelected")).getStart());
        assertEquals(d("2024-01-10"), ((TimeRangeDoubleClickArgs) m.got.get("TimeRangeDoubleClick")).getEnd());
        TimeRangeMenuClickArgs menu = (TimeRangeMenuClickArgs) m.got.get("TimeRangeMenuClick");
        assertEquals("new", menu.getCommand());
        assertEquals(d("2024-01-08"), menu.getStart());
    }

    @Test
    void bubbleCommandAndNotify() {
        Recorder m = new Recorder();
        JSONObject e = Client.event("2", "Tagged", "2024-01-15T09:00:00", "2024-01-15T10:00:00");
        JSONObject r = post(m, "Bubble", header("2024-01-01"), new JSONObject().put("guid", "b1")
                .put("args", new JSONObject().put("type", "Event").put("object", e)));
        assertEquals("b1", r.getString("BubbleGuid"));
        assertEquals("About Tagged", r.getJSONObject("Result").getString("BubbleHTML"));

        post(m, "Command", header("2024-01-01"), new JSONObject().put("command", "next"));
        assertEquals("next", ((CommandArgs) m.got.get("Command")).getCommand());

        JSONObject move = new JSONObject().put("e", e).put("newStart", "2024-01-16T09:00:00").put("newEnd", "2024-01-16T10:00:00");
        // Notify batches three actions, and the handler gets one args object per action in posting
        // order. The Command's data comes from its own data member, n 2, not from the callback's
        // custom.
        post(m, "Notify", header("2024-01-01"), new JSONObject().put("actions", new JSONArray()
                .put(new JSONObject().put("name", "EventMove").put("params", move))
                .put(new JSONObject().put("name", "EventResize").put("params", move))
                .put(new JSONObject().put("name", "Command").put("params", new JSONObject().put("command", "save")).put("data", new JSONObject().put("n", 2)))));
        List<?> queue = ((NotifyArgs) m.got.get("Notify")).getQueue();
        assertEquals(3, queue.size());
        assertEquals(d("2024-01-16T09:00:00"), ((EventMoveArgs) queue.get(0)).getNewStart());
        assertEquals(d("2024-01-16T10:00:00"), ((EventResizeArgs) queue.get(1)).getNewEnd());
        assertEquals(2, ((CommandArgs) queue.get(2)).getData().getInt("n"));
    }

    /**
     * A default NorteRixMonth, whose visible range is read after Init.
     */
    private static NorteRixMonth month(JSONObject header) {
        NorteRixMonth m = new NorteRixMonth();
        post(m, "Init", header, null);
        return m;
    }

    /**
     * Divides the cell count by the days per row, 7, or 5 with weekends hidden, to count week
     * rows.
     */
    private static int rows(JSONObject header) {
        NorteRixMonth m = new NorteRixMonth() {
            // Calls update so the response includes the CellProperties to count.
            @Override public void onInit() { update(UpdateType.FULL); }
        };
        return post(m, "Init", header, null).getJSONArray("CellProperties").length() / (header.getBoolean("showWeekend") ? 7 : 5);
    }

    @Test
    void weekRows() {
        // February 2021 starts on a Monday and ends on a Sunday.
        assertEquals(4, rows(header("2021-02-01").put("weekStarts", "1")));
        // Starting weeks on Sunday adds a row for Sunday 31 January.
        assertEquals(5, rows(header("2021-02-01").put("weekStarts", "0")));
        // 1 February 2024 is a Thursday, so Monday-start rows run from 29 January through the week
        // holding Thursday 29 February: 5 rows.
        assertEquals(5, rows(header("2024-02-01").put("weekStarts", "1")));
        // June 2024 ends on a Sunday; with weekends hidden its first row starts on Monday 3rd.
        assertEquals(5, rows(header("2024-06-01").put("weekStarts", "1")));
        assertEquals(4, rows(header("2024-06-01").put("weekStarts", "1").put("showWeekend", false)));
        // 1 September 2024 is a Sunday and 30 September a Monday, so rows run from 26 August to
        // the week of 30 September: 6 rows.
        assertEquals(6, rows(header("2024-09-01").put("weekStarts", "1")));
    }

    @Test
    void firstVisibleDayAndWeekStart() {
        // 1 June 2024 is a Saturday, so the Monday-start row begins on 27 May.
        assertEquals(d("2024-05-27"), month(header("2024-06-01").put("weekStarts", "1")).getVisibleStart());
        assertEquals(d("2024-06-03"), month(header("2024-06-01").put("weekStarts", "1").put("showWeekend", false)).getVisibleStart());
        // The last row is 24 to 28 June with weekends hidden, so the visible end is the day after
        // Friday 28 June.
        assertEquals(d("2024-06-29"), month(header("2024-06-01").put("weekStarts", "1").put("showWeekend", false)).getVisibleEnd());
        // With Wednesday starts, rows begin Wednesday 27 December and the last one starts
        // Wednesday 31 January. Its last weekday is Tuesday 6 February, so the end is 7 February.
        assertEquals(d("2024-02-07"), month(header("2024-01-01").put("weekStarts", "3").put("showWeekend", false)).getVisibleEnd());
        // Three Sunday-start weeks from 31 December run to Saturday 20 January; with weekends
        // hidden the last shown day is Friday 19 January.
        assertEquals(d("2024-01-20"), month(header("2024-01-01").put("viewType", "Weeks").put("weeks", 3).put("weekStarts", "0")
                .put("showWeekend", false)).getVisibleEnd());
        // The Weeks view starts on the Monday before Wednesday 17 January.
        assertEquals(d("2024-01-15"), month(header("2024-01-17").put("viewType", "Weeks").put("weekStarts", "1")).getVisibleStart());
        // In Month view the start follows the month, not the day, so 20 January still starts at
        // Sunday 31 December.
        assertEquals(d("2023-12-31"), month(header("2024-01-20")).getVisibleStart());

        // With locale de-de and weekStarts Auto, weeks start on Monday and day names are German.
        // Since 1 January is a Monday, it is the first cell, headed Januar 1.
        JSONObject r = post(new Recorder(), "Init", header("2024-01-01").put("locale", "de-de"), null);
        assertEquals(1, r.getInt("WeekStarts"));
        assertEquals("de-de", r.getString("Locale"));
        assertEquals("Montag", r.getJSONArray("HeaderProperties").getJSONObject(0).getString("html"));
        assertEquals("Januar 1", r.getJSONArray("CellProperties").getJSONObject(0).getString("headerHtml"));

        // Every two weeks on Sunday and Monday from Sunday 7 January at 09:00, limited by
        // times(2).
        String fortnightly = RecurrenceRule.fromDateTime("f", d("2024-01-07T09:00:00"))
                .weekly(new DayOfWeek[] {DayOfWeek.SUNDAY, DayOfWeek.MONDAY}, 2).times(2).encode();
        r = post(new Recorder() {
            @Override public void onInit() {
                setDataRecurrenceField("recurrence");
                setEvents(List.of(new Ev("f", "Sync", "2024-01-07T09:00:00", "2024-01-07T10:00:00", null).recurrence(fortnightly)));
                update(UpdateType.FULL);
            }
        }, "Init", header("2024-01-01").put("locale", "de-de"), null);
        // The second event listed is expected on Monday 15 January, not Monday 8 January.
        assertEquals("2024-01-15T09:00:00", r.getJSONArray("Events").getJSONObject(1).getString("start"));

        // A rule from the hook replaces the plain event with its occurrences.
        r = post(new Recorder() {
            @Override public void onInit() {
                setEvents(List.of(new Ev("d", "Daily", "2024-01-07T09:00:00", "2024-01-07T10:00:00", null)));
                update(UpdateType.FULL);
            }
            @Override public void onBeforeEventRecurrence(org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs a) {
                // The rule takes the event's own id and start, so occurrences keep the 09:00 time;
                // the response lists starts on 7 and 8 January.
                a.setRule(RecurrenceRule.fromDateTime(a.getEvent().getId(), a.getEvent().getStart()).daily().times(1));
            }
        }, "Init", header("2024-01-01"), null);
        assertEquals(List.of("2024-01-07T09:00:00", "2024-01-08T09:00:00"), texts(r.getJSONArray("Events"), "start"));
    }
}
