/*
 * Drives the scheduler's callback protocol end to end: each test posts a named action with a
 * header and parameters through Client.post into process, then checks either the JSON reply or the
 * args that Recorder's handlers stored. header() and treeHeader() build the client state every
 * request carries, and SchedulerRulesTest uses them as well. The tests cover the Init reply
 * (events, resources, timeline, time headers, cell table, locale settings), event, row and time
 * range actions, bubbles, Command and Notify queues, recurrence expansion, tree and Gantt views,
 * business-hours and manual timelines, scroll position and the headers that are refused.
 */
package org.norterix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.norterix.data.Resource;
import org.norterix.data.ResourceColumn;
import org.norterix.data.TimeCell;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.recurrence.RecurrenceRule;
import org.norterix.ui.Client.Ev;
import org.norterix.ui.args.scheduler.*;
import org.norterix.ui.enums.UpdateType;
import org.norterix.ui.enums.gantt.RowSelectChange;

class SchedulerTest {

    static JSONObject header() {
        // Defaults: 2 days from 2024-01-01 in 60-minute cells of 40 px (48 cells), business hours
        // 9 to 18, weeks from Monday ("1"); "v" must match Version.getVer(), since a header with
        // "1.0" is refused.
        return new JSONObject().put("v", Version.getVer()).put("id", "dps").put("startDate", "2024-01-01T00:00:00").put("days", 2)
                .put("cellDuration", 60).put("cellGroupBy", "Day").put("cellWidth", 40).put("cellWidthSpec", "Fixed")
                .put("clientState", new JSONObject()).put("scrollX", 0).put("scrollY", 0).put("viewType", "Resources")
                .put("scale", "Hour").put("showNonBusiness", true).put("businessBeginsHour", 9).put("businessEndsHour", 18)
                .put("treeEnabled", true).put("resources", new JSONArray()).put("locale", "en-us").put("weekStarts", "1")
                .put("timeFormat", "Clock24Hours");
    }

    /**
     * The header of a scheduler showing A (expanded, with B and C) and D.
     */
    static JSONObject treeHeader() {
        // With A expanded the visible rows are A (0), B (1), C (2) and D (3); rowActions and
        // moved() address rows by these indexes.
        return header().put("tree", new JSONArray().put(row("A", true, row("B", false), row("C", false))).put(row("D", false)));
    }

    /**
     * Builds one tree node with a display name of "Row " plus its id; children stays an empty
     * array when none are given.
     */
    static JSONObject row(String id, boolean expanded, JSONObject... children) {
        JSONArray array = new JSONArray();
        for (JSONObject child : children) {
            array.put(child);
        }
        return new JSONObject().put("id", id).put("name", "Row " + id).put("expanded", expanded).put("children", array);
    }

    /**
     * Records the args each handler gets; Init shows two rooms under a group, and one event.
     */
    static class Recorder extends NorteRixScheduler {
        /**
         * Keyed by action name; a second call of the same handler replaces the first args, and
         * Scroll stores true instead of args.
         */
        final Map<String, Object> got = new LinkedHashMap<>();
        /**
         * The text holds markup so that initAndScroll can check it comes back escaped.
         */
        List<Ev> events = new ArrayList<>(List.of(new Ev("1", "Meeting <1>", "2024-01-01T10:00:00", "2024-01-01T12:00:00", "R1")));

        @Override public void onInit() {
            Resource group = getResources().add("Group", "G");
            // Expanding G makes R1 and R2 visible rows, so Init shows three rows (CellConfig y is
            // 3).
            group.setExpanded(true);
            group.getChildren().add("Room 1", "R1");
            group.getChildren().add("Room 2", "R2").getColumns().add(new ResourceColumn("2nd floor"));
            setEvents(events);
            update(UpdateType.FULL);
        }
        /**
         * Only event "1" is colored, which initAndScroll reads back as backColor.
         */
        @Override public void onBeforeEventRender(BeforeEventRenderArgs a) { if ("1".equals(a.getId())) { a.setBackgroundColor("#f00"); } }
        @Override public void onBeforeResHeaderRender(BeforeResHeaderRenderArgs a) { if (a.isCorner()) { a.setInnerHTML("Rooms"); } }
        @Override public void onScroll() { got.put("Scroll", true); }
        @Override public void onEventClick(EventClickArgs a) { got.put("EventClick", a); }
        @Override public void onEventDoubleClick(EventDoubleClickArgs a) { got.put("EventDoubleClick", a); }
        @Override public void onEventRightClick(EventRightClickArgs a) { got.put("EventRightClick", a); }
        @Override public void onEventMenuClick(EventMenuClickArgs a) { got.put("EventMenuClick", a); }
        @Override public void onEventEdit(EventEditArgs a) { got.put("EventEdit", a); }
        @Override public void onEventResize(EventResizeArgs a) { got.put("EventResize", a); }
        @Override public void onEventDelete(EventDeleteArgs a) { got.put("EventDelete", a); }
        @Override public void onEventMove(EventMoveArgs a) {
            got.put("EventMove", a);
            // Replaces the event list with the moved event alone, at its new times and resource.
            events = List.of(new Ev(a.getId(), a.getText(), a.getNewStart().toString(), a.getNewEnd().toString(), a.getNewResource()));
            setEvents(events);
            // update() with no type gives an "EventsOnly" reply, so eventActions sees events but
            // no timeline or resources.
            update();
        }
        @Override public void onResourceHeaderClick(ResourceHeaderClickArgs a) { got.put("ResourceHeaderClick", a); }
        @Override public void onRowClick(RowClickArgs a) { got.put("RowClick", a); }
        @Override public void onRowDoubleClick(RowDoubleClickArgs a) { got.put("RowDoubleClick", a); }
        @Override public void onResourceHeaderMenuClick(ResourceHeaderMenuClickArgs a) { got.put("ResourceHeaderMenuClick", a); }
        @Override public void onRowMenuClick(RowMenuClickArgs a) { got.put("RowMenuClick", a); }
        @Override public void onRowCreate(RowCreateArgs a) { got.put("RowCreate", a); }
        @Override public void onRowEdit(RowEditArgs a) { got.put("RowEdit", a); }
        @Override public void onRowSelect(RowSelectArgs a) { got.put("RowSelect", a); }
        /**
         * Applies the move to the resource tree, which moved() then reads through getResources().
         */
        @Override public void onRowMove(RowMoveArgs a) { got.put("RowMove", a); a.move(); }
        @Override public void onTimeRangeSelected(TimeRangeSelectedArgs a) { got.put("TimeRangeSelected", a); }
        @Override public void onTimeRangeDoubleClick(TimeRangeDoubleClickArgs a) { got.put("TimeRangeDoubleClick", a); }
        @Override public void onTimeRangeMenuClick(TimeRangeMenuClickArgs a) { got.put("TimeRangeMenuClick", a); }
        @Override public void onEventBubble(EventBubbleArgs a) { a.setBubbleHTML("Event " + a.getId()); }
        @Override public void onResourceBubble(ResourceBubbleArgs a) { a.setBubbleHTML("Resource " + a.getId()); }
        /**
         * The text counts the events the client sent for the group; the bubbles test sends two.
         */
        @Override public void onGroupBubble(GroupBubbleArgs a) { a.setBubbleHTML(a.getEvents().size() + " events"); }
        @Override public void onCommand(CommandArgs a) { got.put("Command", a); }
        @Override public void onNotify(NotifyArgs a) { got.put("Notify", a); }
    }

    /**
     * Posts one named action, with parameters that may be null, and returns the parsed reply.
     */
    static JSONObject post(NorteRixScheduler s, String action, JSONObject header, JSONObject parameters) {
        return Client.post(s::process, Client.callback(action, header, parameters));
    }

    @Test
    void initAndScroll() {
        JSONObject r = post(new Recorder(), "Init", header(), null);

        assertEquals("Full", r.getString("UpdateType"));
        JSONObject e = r.getJSONArray("Events").getJSONObject(0);
        // The text is HTML-escaped for both html and toolTip.
        assertEquals("Meeting &lt;1&gt;", e.getString("html"));
        assertEquals("Meeting &lt;1&gt;", e.getString("toolTip"));
        assertEquals("#f00", e.getString("backColor"));
        assertEquals("R1", e.getString("resource"));
        JSONObject group = r.getJSONArray("Resources").getJSONObject(0);
        assertEquals("G", group.getString("id"));
        assertEquals("R2", group.getJSONArray("children").getJSONObject(1).getString("id"));
        assertEquals("2nd floor", group.getJSONArray("children").getJSONObject(1).getJSONArray("columns").getJSONObject(0).getString("html"));
        // 2 days × 24 hourly cells = 48.
        assertEquals(48, r.getJSONArray("Timeline").length());
        assertEquals(2, r.getJSONArray("TimeHeader").length());
        assertEquals("1", Client.row(r.getJSONArray("TimeHeader"), 0).getJSONObject(0).getString("innerHTML"));
        // The second header row holds one cell per hour, so cell 13 is labelled with hour 13.
        assertEquals("13", Client.row(r.getJSONArray("TimeHeader"), 1).getJSONObject(13).getString("innerHTML"));
        assertEquals(3, r.getJSONObject("CellConfig").getInt("y"));
        assertEquals(48, r.getJSONObject("CellConfig").getInt("x"));
        // Business hours cover only 18 of the 48 columns, so the default is non-business and
        // business cells are sent one by one; "9_0" is 09:00 on the 1st in row 0 (G).
        assertEquals(0, r.getJSONObject("CellConfig").getJSONObject("default").getInt("business"));
        assertEquals(1, r.getJSONObject("CellProperties").getJSONObject("9_0").getInt("business"));
        assertEquals("Rooms", r.getString("CornerHTML"));
        assertEquals("en-us", r.getString("Locale"));
        assertEquals("Clock24Hours", r.getString("TimeFormat"));
        // The header's week start "1" comes back as a number.
        assertEquals(1, r.getInt("WeekStarts"));

        Recorder scroll = new Recorder();
        // onScroll asks for no update, so the reply's update type is "None".
        assertEquals("None", post(scroll, "Scroll", header(), null).getString("UpdateType"));
        assertEquals(true, scroll.got.get("Scroll"));
    }

    @Test
    void eventActions() {
        JSONObject e = Client.event("1", "Meeting", "2024-01-01T10:00:00", "2024-01-01T12:00:00");
        Recorder s = new Recorder();
        post(s, "EventClick", header(), new JSONObject().put("e", e));
        post(s, "EventDoubleClick", header(), new JSONObject().put("e", e));
        post(s, "EventRightClick", header(), new JSONObject().put("e", e));
        post(s, "EventMenuClick", header(), new JSONObject().put("e", e).put("command", "delete"));
        post(s, "EventEdit", header(), new JSONObject().put("e", e).put("newText", "Review"));
        post(s, "EventResize", header(), new JSONObject().put("e", e).put("newStart", "2024-01-01T09:00:00").put("newEnd", "2024-01-01T13:00:00"));
        // EventDelete takes the event object itself as its parameters, not wrapped in "e".
        post(s, "EventDelete", header(), e);
        // The multimove entry moves a second event along with the first; its args come back
        // through getMultimove.
        JSONObject r = post(s, "EventMove", header(), new JSONObject().put("e", e).put("newStart", "2024-01-02T10:00:00")
                .put("newEnd", "2024-01-02T12:00:00").put("newResource", "R2")
                .put("multimove", new JSONArray().put(new JSONObject().put("e", Client.event("2", "Other", "2024-01-01T08:00:00", "2024-01-01T09:00:00"))
                        .put("newStart", "2024-01-02T08:00:00").put("newEnd", "2024-01-02T09:00:00").put("newResource", "R2"))));

        assertEquals("red", ((EventClickArgs) s.got.get("EventClick")).getTags().get("color"));
        assertEquals(1, ((EventDoubleClickArgs) s.got.get("EventDoubleClick")).getData().getInt("custom"));
        assertEquals("Meeting", ((EventRightClickArgs) s.got.get("EventRightClick")).getText());
        assertEquals("delete", ((EventMenuClickArgs) s.got.get("EventMenuClick")).getCommand());
        assertEquals("Review", ((EventEditArgs) s.got.get("EventEdit")).getNewText());
        EventResizeArgs resize = (EventResizeArgs) s.got.get("EventResize");
        assertEquals(DateTime.parseString("2024-01-01T09:00:00"), resize.getNewStart());
        assertEquals(DateTime.parseString("2024-01-01T13:00:00"), resize.getNewEnd());
        EventDeleteArgs delete = (EventDeleteArgs) s.got.get("EventDelete");
        assertEquals("1", delete.getId());
        assertFalse(delete.isRecurrent());
        EventMoveArgs move = (EventMoveArgs) s.got.get("EventMove");
        // getStart keeps the start the event had before the move.
        assertEquals(DateTime.parseString("2024-01-01T10:00:00"), move.getStart());
        assertEquals("R2", move.getNewResource());
        assertEquals("2", move.getMultimove().get(0).getId());
        assertEquals(DateTime.parseString("2024-01-02T08:00:00"), move.getMultimove().get(0).getNewStart());

        assertEquals("EventsOnly", r.getString("UpdateType"));
        assertEquals("2024-01-02T10:00:00", r.getJSONArray("Events").getJSONObject(0).getString("start"));
        assertEquals("R2", r.getJSONArray("Events").getJSONObject(0).getString("resource"));
        assertTrue(r.isNull("Timeline") && r.isNull("Resources"));
    }

    @Test
    void rowActions() {
        JSONObject c = new JSONObject().put("resource", new JSONObject().put("index", 2));
        Recorder s = new Recorder();
        // One RowClick also reaches onResourceHeaderClick, and RowMenuClick reaches
        // onResourceHeaderMenuClick, which the asserts below read from the same recorder.
        post(s, "RowClick", treeHeader(), c);
        post(s, "RowDoubleClick", treeHeader(), c);
        post(s, "RowMenuClick", treeHeader(), new JSONObject().put("resource", new JSONObject().put("index", 3)).put("command", "rename"));
        post(s, "RowCreate", treeHeader(), new JSONObject().put("text", "Row E"));
        post(s, "RowEdit", treeHeader(), new JSONObject().put("resource", new JSONObject().put("index", 0)).put("newText", "Row A2"));
        Recorder selecting = new Recorder();
        // The header's selectedRows give rows 1 and 3, that is B and D, while the change names the
        // row being added.
        post(selecting, "RowSelect", treeHeader().put("selectedRows", new JSONArray().put(new JSONObject().put("index", 1)).put(new JSONObject().put("index", 3))),
                new JSONObject().put("resource", new JSONObject().put("index", 1)).put("change", "add"));

        assertEquals("C", ((RowClickArgs) s.got.get("RowClick")).getResource().getValue());
        assertEquals(2, ((RowClickArgs) s.got.get("RowClick")).getIndex());
        assertEquals("Row C", ((ResourceHeaderClickArgs) s.got.get("ResourceHeaderClick")).getResource().getName());
        assertEquals("C", ((RowDoubleClickArgs) s.got.get("RowDoubleClick")).getResource().getValue());
        assertEquals("D", ((RowMenuClickArgs) s.got.get("RowMenuClick")).getResource().getValue());
        assertEquals("rename", ((ResourceHeaderMenuClickArgs) s.got.get("ResourceHeaderMenuClick")).getCommand());
        assertEquals("Row E", ((RowCreateArgs) s.got.get("RowCreate")).getText());
        assertEquals("A", ((RowEditArgs) s.got.get("RowEdit")).getResource().getValue());
        assertEquals("Row A2", ((RowEditArgs) s.got.get("RowEdit")).getNewText());
        assertEquals(RowSelectChange.ADD, ((RowSelectArgs) selecting.got.get("RowSelect")).getChange());
        assertEquals("B", ((RowSelectArgs) selecting.got.get("RowSelect")).getResource().getValue());
        assertEquals("[B, D]", tree(new ArrayList<>(selecting.getSelectedRows())));

        // Moving B before C leaves the tree unchanged.
        assertEquals("[A[B, C], D]", moved(1, 2, "before"));
        assertEquals("[A[C, B], D]", moved(1, 2, "after"));
        // D is moved to just after B and so into A, between B and C.
        assertEquals("[A[B, D, C]]", moved(3, 1, "after"));
        // "child" makes D a child of C.
        assertEquals("[A[B, C[D]]]", moved(3, 2, "child"));
        assertEquals("[D, A[B, C]]", moved(3, 0, "before"));
        // A position the move does not know leaves the tree unchanged.
        assertEquals("[A[B, C], D]", moved(3, 0, "forbidden"));
    }

    /**
     * Uses a fresh Recorder each time, so every move starts from the tree in treeHeader().
     */
    private static String moved(int source, int target, String position) {
        Recorder s = new Recorder();
        post(s, "RowMove", treeHeader(), new JSONObject().put("source", new JSONObject().put("index", source))
                .put("target", new JSONObject().put("index", target)).put("position", position));
        return tree(s.getResources());
    }

    /**
     * Renders the tree as ids, each followed by its children in brackets, for example "[A[B, C],
     * D]".
     */
    private static String tree(List<Resource> resources) {
        List<String> items = new ArrayList<>();
        for (Resource r : resources) {
            items.add(r.getValue() + (r.getChildren().isEmpty() ? "" : tree(r.getChildren())));
        }
        return items.toString();
    }

    @Test
    void timeRanges() {
        Recorder s = new Recorder();
        JSONObject range = new JSONObject().put("start", "2024-01-01T10:00:00").put("end", "2024-01-01T11:00:00").put("resource", "R1");
        post(s, "TimeRangeSelected", header(), range);
        post(s, "TimeRangeDoubleClick", header(), range);
        // TimeRangeMenuClick wraps the range in "selection", next to the command.
        post(s, "TimeRangeMenuClick", header(), new JSONObject().put("selection", range).put("command", "add"));

        TimeRangeSelectedArgs selected = (TimeRangeSelectedArgs) s.got.get("TimeRangeSelected");
        assertEquals(DateTime.parseString("2024-01-01T10:00:00"), selected.getStart());
        assertEquals(DateTime.parseString("2024-01-01T11:00:00"), selected.getEnd());
        assertEquals("R1", selected.getResource());
        assertEquals("R1", ((TimeRangeDoubleClickArgs) s.got.get("TimeRangeDoubleClick")).getResource());
        TimeRangeMenuClickArgs menu = (TimeRangeMenuClickArgs) s.got.get("TimeRangeMenuClick");
        assertEquals("add", menu.getCommand());
        assertEquals(DateTime.parseString("2024-01-01T11:00:00"), menu.getEnd());
        assertEquals("R1", menu.getResource());
    }

    @Test
    void bubbles() {
        JSONObject e = Client.event("1", "Meeting", "2024-01-01T10:00:00", "2024-01-01T12:00:00");
        // Each case pairs a bubble type with the HTML expected back; Recorder has no handler for
        // cells, so that case expects none.
        String[][] cases = {{"Event", "Event 1"}, {"Resource", "Resource R1"}, {"Group", "2 events"}, {"Cell", null}};
        // objects[i] is the object sent with cases[i]; the group holds the same event twice to
        // give "2 events".
        JSONObject[] objects = {e, new JSONObject().put("id", "R1"), new JSONObject().put("events", new JSONArray().put(e).put(e)), new JSONObject()};
        for (int i = 0; i < cases.length; i++) {
            JSONObject r = post(new Recorder(), "Bubble", header(), new JSONObject().put("guid", "g" + i)
                    .put("args", new JSONObject().put("type", cases[i][0]).put("object", objects[i])));
            // The reply holds only BubbleGuid and Result, and the guid echoes the one sent.
            assertEquals(2, r.length());
            assertEquals("g" + i, r.getString("BubbleGuid"));
            assertEquals(cases[i][1], r.getJSONObject("Result").isNull("BubbleHTML") ? null : r.getJSONObject("Result").getString("BubbleHTML"));
        }
        // The EventBubble action takes the object without the "args" wrapper.
        JSONObject r = post(new Recorder(), "EventBubble", header(), new JSONObject().put("guid", "g").put("object", e));
        assertEquals("Event 1", r.getJSONObject("Result").getString("BubbleHTML"));
    }

    @Test
    void commandAndNotify() {
        Recorder s = new Recorder();
        post(s, "Command", header(), new JSONObject().put("command", "refresh"));
        assertEquals("refresh", ((CommandArgs) s.got.get("Command")).getCommand());
        assertEquals(1, ((CommandArgs) s.got.get("Command")).getData().getInt("custom"));

        JSONObject e = Client.event("1", "Meeting", "2024-01-01T10:00:00", "2024-01-01T12:00:00");
        JSONObject move = new JSONObject().put("e", e).put("newStart", "2024-01-02T10:00:00").put("newEnd", "2024-01-02T12:00:00");
        // Each queued action becomes args of its own type in the queue, in the order sent;
        // EventRemove carries extra data beside its params.
        JSONArray actions = new JSONArray()
                .put(new JSONObject().put("name", "EventMove").put("params", move))
                .put(new JSONObject().put("name", "EventResize").put("params", move))
                .put(new JSONObject().put("name", "EventAdd").put("params", new JSONObject().put("oldEvent", e).put("newEvent", e)))
                .put(new JSONObject().put("name", "EventUpdate").put("params", new JSONObject().put("e", e)))
                .put(new JSONObject().put("name", "EventRemove").put("params", new JSONObject().put("e", e)).put("data", new JSONObject().put("why", "x")))
                .put(new JSONObject().put("name", "Command").put("params", new JSONObject().put("command", "save")));
        post(s, "Notify", header(), new JSONObject().put("actions", actions));

        List<?> queue = ((NotifyArgs) s.got.get("Notify")).getQueue();
        assertEquals(DateTime.parseString("2024-01-02T10:00:00"), ((EventMoveArgs) queue.get(0)).getNewStart());
        assertEquals(DateTime.parseString("2024-01-02T12:00:00"), ((EventResizeArgs) queue.get(1)).getNewEnd());
        assertEquals("Meeting", ((EventAddArgs) queue.get(2)).getNewEvent().getText());
        assertEquals("1", ((EventUpdateArgs) queue.get(3)).getEvent().getId());
        assertFalse(((EventUpdateArgs) queue.get(3)).getEvent().isRecurrent());
        assertEquals("x", ((EventRemoveArgs) queue.get(4)).getData().getString("why"));
        assertEquals("save", ((CommandArgs) queue.get(5)).getCommand());
    }

    @Test
    void recurrence() {
        // A daily rule from 30 December at 09:00 with no end.
        String rule = RecurrenceRule.fromDateTime("m", DateTime.parseString("2023-12-30T09:00:00")).daily().indefinitely().encode();
        Recorder s = new Recorder() {
            @Override public void onInit() {
                setDataRecurrenceField("recurrence");
                // Event "x" replaces the occurrence of "m" on 1 January at 09:00, moving it to
                // 15:00.
                setEvents(List.of(new Ev("m", "Daily", "2023-12-30T09:00:00", "2023-12-30T10:00:00", "R1").recurrence(rule),
                        new Ev("x", "Moved", "2024-01-01T15:00:00", "2024-01-01T16:00:00", "R1")
                                .recurrence(RecurrenceRule.encodeExceptionModified("m", DateTime.parseString("2024-01-01T09:00:00")))));
                update();
            }
            // Sets every event's color from its data item's "color" entry, generated occurrences
            // included.
            @Override public void onBeforeEventRender(BeforeEventRenderArgs a) { a.setBackgroundColor((String) a.getDataItem().get("color")); }
        };
        JSONArray events = post(s, "Init", header(), null).getJSONArray("Events");
        // The two days shown hold the moved occurrence on the 1st and the generated one on the
        // 2nd; the master on 30 December lies outside the view.
        assertEquals(2, events.length());
        assertEquals("x", events.getJSONObject(0).getString("id"));
        assertEquals("2024-01-01T15:00:00", events.getJSONObject(0).getString("start"));
        // A generated occurrence has no id of its own and points to its master through
        // recurrentMasterId.
        assertTrue(events.getJSONObject(1).isNull("id"));
        assertEquals("2024-01-02T09:00:00", events.getJSONObject(1).getString("start"));
        assertTrue(events.getJSONObject(1).getBoolean("recurrent"));
        assertEquals("m", events.getJSONObject(1).getString("recurrentMasterId"));
        assertEquals("blue", events.getJSONObject(1).getString("backColor"));

        // Every second week on Sunday and Monday, twice, from Sunday 7 January.
        String fortnightly = RecurrenceRule.fromDateTime("f", DateTime.parseString("2024-01-07T09:00:00"))
                .weekly(new DayOfWeek[] {DayOfWeek.SUNDAY, DayOfWeek.MONDAY}, 2).times(2).encode();
        events = post(new Recorder() {
            @Override public void onInit() {
                setDataRecurrenceField("recurrence");
                setEvents(List.of(new Ev("f", "Sync", "2024-01-07T09:00:00", "2024-01-07T10:00:00", "R1").recurrence(fortnightly)));
                update();
            }
        }, "Init", header().put("days", 21), null).getJSONArray("Events");
        // Weeks are counted from Monday, so Sunday 7th and Monday 8th fall in different weeks; the
        // interval of 2 skips the week of the 8th, and the second occurrence is Monday 15th.
        assertEquals("2024-01-15T09:00:00", events.getJSONObject(1).getString("start"));

        Recorder hook = new Recorder() {
            @Override public void onBeforeEventRecurrence(BeforeEventRecurrenceArgs a) {
                // The hook gives event "1" a daily rule even though no recurrence field is set in
                // this Init.
                a.setRule(RecurrenceRule.fromDateTime(a.getEvent().getId(), a.getEvent().getStart()).daily().times(1));
            }
        };
        events = post(hook, "Init", header(), null).getJSONArray("Events");
        assertEquals(2, events.length());
        // The master stays at its own start, and one occurrence follows a day later.
        assertEquals("2024-01-01T10:00:00", events.getJSONObject(0).getString("start"));
        assertEquals("2024-01-02T10:00:00", events.getJSONObject(1).getString("start"));
        assertEquals("1", events.getJSONObject(1).getString("recurrentMasterId"));
    }

    @Test
    void viewsAndTimeline() {
        Recorder tree = new Recorder() {
            @Override public void onInit() { update(UpdateType.FULL); }
        };
        JSONObject r = post(tree, "Init", treeHeader(), null);
        // Rows come from the header's tree: A, B, C and D.
        assertEquals(4, r.getJSONObject("CellConfig").getInt("y"));
        // Row 0 (A) lists the row indexes of its children B and C.
        assertEquals(List.of(1, 2), ((TreeDay) tree.getRow(0)).getChildren());
        assertFalse(r.getJSONArray("Resources").getJSONObject(1).getBoolean("expanded"));
        // With the tree off, only the top-level rows A and D are counted.
        assertEquals(2, post(tree, "Init", treeHeader().put("treeEnabled", false), null).getJSONObject("CellConfig").getInt("y"));

        r = post(new Recorder() {
            @Override public void onInit() {
                setEvents(List.of(new Ev("7", "Task", "2024-01-01T10:00:00", "2024-01-01T12:00:00", null)));
                update(UpdateType.FULL);
            }
        }, "Init", header().put("viewType", "Gantt"), null);
        // In the Gantt view each event becomes a row, named by the event's text and keyed by its
        // id.
        assertEquals(1, r.getJSONArray("Resources").length());
        assertEquals("7", r.getJSONArray("Resources").getJSONObject(0).getString("id"));
        assertEquals("Task", r.getJSONArray("Resources").getJSONObject(0).getString("name"));

        // 2024-01-05 is a Friday: business hours 9 to 18 of Friday and Monday, and one more cell the handler takes back.
        Recorder business = new Recorder() {
            @Override public void onIncludeCell(IncludeCellArgs a) {
                // Saturday noon is non-business and so hidden; the handler shows this one cell
                // again.
                if (a.getStart().equals(DateTime.parseString("2024-01-06T12:00:00"))) { a.setVisible(true); }
            }
        };
        r = post(business, "Init", header().put("startDate", "2024-01-05").put("days", 4).put("showNonBusiness", false), null);
        JSONArray timeline = r.getJSONArray("Timeline");
        // Friday's 9 business cells (09:00 to 17:00), Saturday's noon cell and Monday's 9 cells: 9
        // + 1 + 9 = 19.
        assertEquals(19, timeline.length());
        assertEquals("2024-01-05T09:00:00", timeline.getJSONObject(0).getString("start"));
        assertEquals("2024-01-06T12:00:00", timeline.getJSONObject(9).getString("start"));
        assertEquals("2024-01-08T09:00:00", timeline.getJSONObject(10).getString("start"));

        r = post(new Recorder(), "Init", header().put("scale", "Day").put("days", 3).put("cellDuration", 1440), null);
        assertEquals(3, r.getJSONArray("Timeline").length());
        // With a one-day scale, the second header row labels each day by its day of month.
        assertEquals("2", Client.row(r.getJSONArray("TimeHeader"), 1).getJSONObject(1).getString("innerHTML"));

        r = post(new Recorder(), "Init", header().put("scale", "Minute").put("days", 1)
                .put("timeHeaders", new JSONArray().put(new JSONObject().put("groupBy", "Cell"))), null);
        // The label of cell 5 is compared with its leading space.
        assertEquals(" 5", Client.row(r.getJSONArray("TimeHeader"), 0).getJSONObject(5).getString("innerHTML"));

        r = post(new Recorder() {
            @Override public void onInit() {
                setScrollX(DateTime.parseString("2024-01-01T15:00:00"));
                // A null width leaves this cell at the header's cellWidth of 40 px.
                getTimeline().add(new TimeCell(DateTime.parseString("2024-01-01T08:00:00"), DateTime.parseString("2024-01-01T12:00:00"), null));
                // This cell starts after the first one's 40 px and is 100 px wide.
                getTimeline().add(new TimeCell(DateTime.parseString("2024-01-01T13:00:00"), DateTime.parseString("2024-01-01T17:00:00"), 100));
                update(UpdateType.FULL);
            }
        }, "Init", header().put("scale", "Manual"), null);
        timeline = r.getJSONArray("Timeline");
        assertEquals(2, timeline.length());
        assertEquals(40, timeline.getJSONObject(1).getInt("left"));
        assertEquals(100, timeline.getJSONObject(1).getInt("width"));
        // 15:00 is 2 of the 4 hours into the second cell: 40 + 100 × 2 / 4 = 90.
        assertEquals(90, r.getInt("ScrollX"));

        r = post(new Recorder() {
            @Override public void onInit() {
                // 02:30 in hourly cells of 40 px is 2.5 × 40 = 100, which replaces the scrollX of
                // 7 sent in the header.
                setScrollX(DateTime.parseString("2024-01-01T02:30:00"));
                update(UpdateType.FULL);
            }
        }, "Init", header().put("scrollX", 7), null);
        assertEquals(100, r.getInt("ScrollX"));

        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> post(new Recorder(), "Init", header().put("businessEndsHour", 25), null));
        assertTrue(refused.getMessage().contains("businessEndsHour"), refused.getMessage());
        // A header whose "v" differs from the running version is refused, and the message names
        // the version sent.
        RuntimeException version = assertThrows(RuntimeException.class, () -> post(new Recorder(), "Init", header().put("v", "1.0"), null));
        assertTrue(version.getMessage().contains("1.0"));
    }
}
