/*
 * Tests the Gantt control end to end by posting client callbacks to a Recorder subclass, then
 * checking what its handlers received and the JSON it sent back. Recorder's onInit builds a group
 * G with children A and B, a milestone M and one link. Most of its handlers just store their args
 * in got under the action name. For actions other than Init, tasks are resolved from the tree the
 * client echoes in treeHeader, which is why texts such as Task A appear rather than those set in
 * onInit. Row moves are checked by printing the resulting tree with tree.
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
import org.norterix.data.Task;
import org.norterix.data.TaskColumn;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.gantt.*;
import org.norterix.ui.enums.gantt.LinkType;
import org.norterix.ui.enums.gantt.RowSelectChange;
import org.norterix.ui.enums.gantt.TaskType;

class GanttTest {

    private static DateTime d(String s) {
        return DateTime.parseString(s);
    }

    static JSONObject header() {
        // Seven one-day cells from Monday 1 January 2024, with business hours 9 to 18 and weeks
        // starting on Monday, so column 5 is Saturday 6 January. The time header has a Month row
        // above a Day row.
        return new JSONObject().put("v", Version.getVer()).put("id", "dpg").put("startDate", "2024-01-01T00:00:00").put("days", 7)
                .put("cellDuration", 1440).put("cellGroupBy", "Day").put("cellWidth", 40).put("cellWidthSpec", "Fixed")
                .put("clientState", new JSONObject()).put("scrollX", 0).put("scrollY", 0).put("scale", "Day")
                .put("showNonBusiness", true).put("businessBeginsHour", 9).put("businessEndsHour", 18)
                .put("rowMarginBottom", 0).put("rowMinHeight", 0).put("taskGroupMode", "Auto")
                .put("locale", "en-us").put("timeFormat", "Auto").put("weekStarts", "1").put("links", new JSONArray())
                .put("rowHeaderColumns", new JSONArray())
                .put("timeHeaders", new JSONArray().put(new JSONObject().put("groupBy", "Month")).put(new JSONObject().put("groupBy", "Day")));
    }

    /**
     * G (a group of A and B, tagged with owners) and the milestone M, as the client sends them back.
     */
    static JSONObject treeHeader() {
        return header().put("tree", new JSONArray()
                .put(task("G", "2024-01-01", "2024-01-06").put("children", new JSONArray()
                        .put(task("A", "2024-01-02", "2024-01-04")).put(task("B", "2024-01-03", "2024-01-06"))))
                .put(task("M", "2024-01-06", "2024-01-06")));
    }

    static JSONObject task(String id, String start, String end) {
        // The text is Task followed by the id, so echoed tasks read Task A, Task M and so on,
        // unlike the texts onInit uses.
        return new JSONObject().put("id", id).put("text", "Task " + id).put("start", start).put("end", end);
    }

    static class Recorder extends NorteRixGantt {
        /**
         * Holds handler args or tasks keyed by action name, or by render plus the task id, in
         * insertion order. A later call with the same key replaces the earlier entry.
         */
        final Map<String, Object> got = new LinkedHashMap<>();

        @Override public void onInit() {
            Task group = new Task("G", "Group", d("2024-01-01"), d("2024-01-02"));
            // The angle brackets here and the ampersand in the owner tag let the init test check
            // that column html is escaped.
            Task a = new Task("A", "Task <A>", d("2024-01-02"), d("2024-01-04"));
            a.getTags().put("owner", "Ann & Bob");
            // Forty percent complete; the init test expects the html 40% on A's box.
            a.setComplete(40);
            Task b = new Task("B", "Task B", d("2024-01-03"), d("2024-01-06"));
            b.getTags().put("owner", "Carl");
            // Only B gets a data item, so only B's render sets a tooltip, taken from the Ev's
            // default color blue.
            b.setDataItem(new Client.Ev("B", "Task B", "2024-01-03T00:00:00", "2024-01-06T00:00:00", null));
            group.getChildren().add(a);
            group.getChildren().add(b);
            // M spans noon on 6 January to 7 January, but as a milestone its rendered start and
            // end are expected to be equal.
            Task milestone = new Task("M", "Release", d("2024-01-06T12:00:00"), d("2024-01-07"));
            milestone.setType(TaskType.MILESTONE);
            getTasks().add(group);
            getTasks().add(milestone);
            getLinks().add("L1", "A", "B", LinkType.FINISH_TO_START);
            // Columns text and owner produce the two row columns whose html the init test reads at
            // indexes 0 and 1.
            getColumns().add(new TaskColumn("text"));
            getColumns().add(new TaskColumn("owner"));
            update();
        }
        @Override public void onBeforeTaskRender(BeforeTaskRenderArgs a) {
            got.put("render " + a.getId(), a);
            // getSource is non-null only for tasks given a data item, so the cast and tooltip
            // apply to B alone.
            if (a.getDataItem().getSource() != null) { a.getRow().setToolTip((String) a.getDataItem().get("color")); }
        }
        @Override public void onTaskClick(TaskClickArgs a) { got.put("EventClick", a.getTask()); }
        @Override public void onTaskDoubleClick(TaskDoubleClickArgs a) { got.put("EventDoubleClick", a.getTask()); }
        @Override public void onTaskRightClick(TaskRightClickArgs a) { got.put("EventRightClick", a.getTask()); }
        @Override public void onTaskMenuClick(TaskMenuClickArgs a) { got.put("EventMenuClick", a); }
        @Override public void onTaskMove(TaskMoveArgs a) { got.put("EventMove", a); }
        @Override public void onTaskResize(TaskResizeArgs a) { got.put("EventResize", a); }
        /**
         * Prefixes Task to the task's text; with the echoed text Task A the bubble html becomes
         * Task Task A.
         */
        @Override public void onTaskBubble(TaskBubbleArgs a) { a.setBubbleHTML("Task " + a.getTask().getText()); }
        @Override public void onRowClick(RowClickArgs a) { got.put("RowClick", a.getTask()); }
        @Override public void onRowDoubleClick(RowDoubleClickArgs a) { got.put("RowDoubleClick", a.getTask()); }
        @Override public void onRowMenuClick(RowMenuClickArgs a) { got.put("RowMenuClick", a); }
        @Override public void onRowCreate(RowCreateArgs a) { got.put("RowCreate", a); }
        @Override public void onRowEdit(RowEditArgs a) { got.put("RowEdit", a); }
        @Override public void onRowSelect(RowSelectArgs a) { got.put("RowSelect", a); }
        /**
         * move applies the drop to the control's tasks, which moved then reads back through tree.
         */
        @Override public void onRowMove(RowMoveArgs a) { got.put("RowMove", a); a.move(); }
        @Override public void onRowBubble(RowBubbleArgs a) { a.setBubbleHTML("Row " + a.getId()); }
        @Override public void onLinkCreate(LinkCreateArgs a) { got.put("LinkCreate", a); }
        @Override public void onLinkMenuClick(LinkMenuClickArgs a) { got.put("LinkMenuClick", a); }
        @Override public void onCommand(CommandArgs a) { got.put("Command", a); }
    }

    /**
     * Wraps one action in a callback message and sends it to the control's process method,
     * returning the parsed response.
     */
    static JSONObject post(NorteRixGantt g, String action, JSONObject header, JSONObject parameters) {
        return Client.post(g::process, Client.callback(action, header, parameters));
    }

    @Test
    void init() {
        Recorder g = new Recorder();
        // Parameters are null because Init carries none.
        JSONObject r = post(g, "Init", header(), null);

        BeforeTaskRenderArgs groupArgs = (BeforeTaskRenderArgs) g.got.get("render G");
        assertEquals(TaskType.GROUP, groupArgs.getType());
        // The group's dates are expected to come from its children, from A's start on 2 January to
        // B's end on 6 January, not the 1 to 2 January set in onInit.
        assertEquals(d("2024-01-02"), groupArgs.getStart());
        assertEquals(d("2024-01-06"), groupArgs.getEnd());
        BeforeTaskRenderArgs milestoneArgs = (BeforeTaskRenderArgs) g.got.get("render M");
        assertEquals(milestoneArgs.getStart(), milestoneArgs.getEnd());
        assertEquals("Auto", r.getString("taskGroupMode"));
        JSONObject group = r.getJSONArray("tasks").getJSONObject(0);
        JSONObject a = group.getJSONArray("children").getJSONObject(0);
        // Column 0 is the text column and column 1 the owner tag, both HTML-escaped.
        assertEquals("Task &lt;A&gt;", a.getJSONObject("row").getJSONArray("columns").getJSONObject(0).getString("html"));
        assertEquals("Ann &amp; Bob", a.getJSONObject("row").getJSONArray("columns").getJSONObject(1).getString("html"));
        assertEquals("40%", a.getJSONObject("box").getString("html"));
        // Child 1 is B, the only task with a data item, so its tooltip is blue.
        assertEquals("blue", group.getJSONArray("children").getJSONObject(1).getJSONObject("row").getString("toolTip"));
        // The group box carries no html, while A's box shows its percent complete.
        assertTrue(group.getJSONObject("box").isNull("html"));
        assertEquals("Milestone", r.getJSONArray("tasks").getJSONObject(1).getString("type"));
        assertEquals("FinishToStart", r.getJSONArray("links").getJSONObject(0).getString("type"));
        // Seven day cells of 1440 minutes give seven timeline entries.
        assertEquals(7, r.getJSONArray("timeline").length());
        assertEquals("January 2024", Client.row(r.getJSONArray("timeHeader"), 0).getJSONObject(0).getString("innerHTML"));
        // y is 4, one row each for G, A, B and M.
        assertEquals(4, r.getJSONObject("cellConfig").getInt("y"));
        // With four rows, 5_0 can only be column 5 in row 0, Saturday 6 January, which is expected
        // to be non-business.
        assertEquals(0, r.getJSONObject("cellProperties").getJSONObject("5_0").getInt("business"));

        // An onInit that never calls update is expected to answer with updateType None.
        assertEquals("None", post(new Recorder() {
            @Override public void onInit() { }
        }, "Init", header(), null).getString("updateType"));
    }

    @Test
    void taskActions() {
        Recorder g = new Recorder();
        // The parameters name the task only by id; the control resolves it to a Task from the
        // echoed tree.
        JSONObject e = new JSONObject().put("e", new JSONObject().put("id", "B"));
        post(g, "EventClick", treeHeader(), e);
        post(g, "EventDoubleClick", treeHeader(), e);
        post(g, "EventRightClick", treeHeader(), new JSONObject().put("e", new JSONObject().put("id", "M")));
        post(g, "EventMenuClick", treeHeader(), new JSONObject().put("e", new JSONObject().put("id", "A")).put("command", "edit"));
        JSONObject times = new JSONObject().put("e", new JSONObject().put("id", "A")).put("newStart", "2024-01-03").put("newEnd", "2024-01-05");
        post(g, "EventMove", treeHeader(), times);
        post(g, "EventResize", treeHeader(), times);
        // A bubble request carries a guid, echoed as BubbleGuid, and an args object whose type
        // Event leads to onTaskBubble.
        JSONObject r = post(g, "Bubble", treeHeader(), new JSONObject().put("guid", "g1")
                .put("args", new JSONObject().put("type", "Event").put("object", new JSONObject().put("id", "A"))));

        assertEquals("Task B", ((Task) g.got.get("EventClick")).getText());
        // B's start of 3 January comes from the echoed tree.
        assertEquals(d("2024-01-03"), ((Task) g.got.get("EventDoubleClick")).getStart());
        assertEquals("M", ((Task) g.got.get("EventRightClick")).getId());
        assertEquals("edit", ((TaskMenuClickArgs) g.got.get("EventMenuClick")).getCommand());
        assertEquals("A", ((TaskMenuClickArgs) g.got.get("EventMenuClick")).getTask().getId());
        TaskMoveArgs move = (TaskMoveArgs) g.got.get("EventMove");
        assertEquals("A", move.getTask().getId());
        assertEquals(d("2024-01-03"), move.getNewStart());
        assertEquals(d("2024-01-05"), ((TaskResizeArgs) g.got.get("EventResize")).getNewEnd());
        assertEquals("g1", r.getString("BubbleGuid"));
        assertEquals("Task Task A", r.getJSONObject("Result").getString("BubbleHTML"));
        // The bubble response holds only BubbleGuid and Result.
        assertEquals(2, r.length());
    }

    @Test
    void rowActions() {
        Recorder g = new Recorder();
        // Row actions name the task under resource rather than e.
        JSONObject b = new JSONObject().put("resource", new JSONObject().put("id", "B"));
        post(g, "RowClick", treeHeader(), b);
        post(g, "RowDoubleClick", treeHeader(), b);
        post(g, "RowMenuClick", treeHeader(), new JSONObject().put("resource", new JSONObject().put("id", "G")).put("command", "delete"));
        // RowCreate carries only the new text, with no task id.
        post(g, "RowCreate", treeHeader(), new JSONObject().put("text", "New task"));
        post(g, "RowEdit", treeHeader(), new JSONObject().put("resource", new JSONObject().put("id", "M")).put("newText", "Launch"));
        Recorder selecting = new Recorder();
        // Uses its own Recorder. The header's selectedRows list A and M, which getSelectedRows is
        // expected to report in that order.
        post(selecting, "RowSelect", treeHeader().put("selectedRows", new JSONArray().put(new JSONObject().put("id", "A")).put(new JSONObject().put("id", "M"))),
                new JSONObject().put("resource", new JSONObject().put("id", "A")).put("change", "set"));
        JSONObject r = post(g, "Bubble", treeHeader(), new JSONObject().put("guid", "g2")
                .put("args", new JSONObject().put("type", "Resource").put("object", new JSONObject().put("id", "A"))));

        assertEquals("B", ((Task) g.got.get("RowClick")).getId());
        assertEquals("B", ((Task) g.got.get("RowDoubleClick")).getId());
        assertEquals("delete", ((RowMenuClickArgs) g.got.get("RowMenuClick")).getCommand());
        assertEquals("G", ((RowMenuClickArgs) g.got.get("RowMenuClick")).getTask().getId());
        assertEquals("New task", ((RowCreateArgs) g.got.get("RowCreate")).getText());
        assertEquals("Launch", ((RowEditArgs) g.got.get("RowEdit")).getNewText());
        // Task M is the echoed text; onInit named this task Release.
        assertEquals("Task M", ((RowEditArgs) g.got.get("RowEdit")).getTask().getText());
        assertEquals(RowSelectChange.SET, ((RowSelectArgs) selecting.got.get("RowSelect")).getChange());
        assertEquals("A", ((RowSelectArgs) selecting.got.get("RowSelect")).getTask().getId());
        assertEquals("[A, M]", tree(new ArrayList<>(selecting.getSelectedRows())));
        assertEquals("Row A", r.getJSONObject("Result").getString("BubbleHTML"));

        // From [G[A, B], M], after and before reorder A among its siblings. Dropping M before B
        // pulls it into G, child nests it under B, before G puts it first at the top level, and an
        // unknown position leaves the tree unchanged.
        assertEquals("[G[B, A], M]", moved("A", "B", "after"));
        assertEquals("[G[A, B], M]", moved("A", "B", "before"));
        assertEquals("[G[A, M, B]]", moved("M", "B", "before"));
        assertEquals("[G[A, B[M]]]", moved("M", "B", "child"));
        assertEquals("[M, G[A, B]]", moved("M", "G", "before"));
        assertEquals("[G[A, B], M]", moved("M", "G", "forbidden"));
    }

    /**
     * A fresh Recorder per move, so each case starts from the tree in treeHeader.
     */
    private static String moved(String source, String target, String position) {
        Recorder g = new Recorder();
        post(g, "RowMove", treeHeader(), new JSONObject().put("source", new JSONObject().put("id", source))
                .put("target", new JSONObject().put("id", target)).put("position", position));
        return tree(g.getTasks());
    }

    /**
     * Prints ids depth first, with a task's children in brackets right after its id; G with
     * children A and B gives G[A, B], and a leaf adds nothing.
     */
    private static String tree(List<Task> tasks) {
        List<String> items = new ArrayList<>();
        for (Task t : tasks) {
            items.add(t.getId() + (t.getChildren().isEmpty() ? "" : tree(t.getChildren())));
        }
        return items.toString();
    }

    @Test
    void linksCommandAndCellBubble() {
        Recorder g = new Recorder();
        // The link type arrives as the name StartToStart and is expected back as the enum
        // START_TO_START.
        post(g, "LinkCreate", treeHeader(), new JSONObject().put("from", "A").put("to", "B").put("type", "StartToStart"));
        // The link posted here runs from A to M, unlike L1 from onInit (A to B); the args report
        // the posted values.
        post(g, "LinkMenuClick", treeHeader(), new JSONObject().put("link", new JSONObject().put("id", "L1").put("from", "A").put("to", "M")
                .put("type", "FinishToFinish")).put("command", "delete"));
        post(g, "Command", treeHeader(), new JSONObject().put("command", "reload"));
        // Recorder has no cell bubble handler, so BubbleHTML is expected to be null.
        JSONObject r = post(g, "Bubble", treeHeader(), new JSONObject().put("guid", "g3").put("args", new JSONObject().put("type", "Cell")));

        LinkCreateArgs create = (LinkCreateArgs) g.got.get("LinkCreate");
        assertEquals("A", create.getFrom());
        assertEquals("B", create.getTo());
        assertEquals(LinkType.START_TO_START, create.getType());
        LinkMenuClickArgs menu = (LinkMenuClickArgs) g.got.get("LinkMenuClick");
        assertEquals("L1", menu.getId());
        assertEquals("M", menu.getTo());
        assertEquals(LinkType.FINISH_TO_FINISH, menu.getType());
        assertEquals("reload", ((CommandArgs) g.got.get("Command")).getCommand());
        assertEquals(1, ((CommandArgs) g.got.get("Command")).getData().getInt("custom"));
        assertEquals("g3", r.getString("BubbleGuid"));
        assertTrue(r.getJSONObject("Result").isNull("BubbleHTML"));

        JSONObject collapsed = treeHeader();
        // Marks G's row collapsed as the client would; the response is expected to keep collapsed
        // true on the first task.
        collapsed.getJSONArray("tree").getJSONObject(0).put("row", new JSONObject().put("collapsed", true));
        r = post(new Recorder() {
            @Override public void onCommand(CommandArgs a) {
                // update with a JSONObject sends it as CallBackData, and updateWithMessage adds
                // Message; both are expected in one response.
                update(new JSONObject().put("n", 1));
                updateWithMessage("Saved");
            }
        }, "Command", collapsed, new JSONObject().put("command", "save"));
        assertEquals("Saved", r.getString("Message"));
        assertEquals(1, r.getJSONObject("CallBackData").getInt("n"));
        assertTrue(r.getJSONArray("tasks").getJSONObject(0).getJSONObject("row").getBoolean("collapsed"));
    }

    @Test
    void businessCells() {
        Recorder g = new Recorder();
        // Init runs first so the control has the header's business hours, 9 to 18, before getCell
        // is asked.
        post(g, "Init", header(), null);
        // Friday 5 January, 9 to 10, is business. The 18 to 19 and 8 to 9 cells below only touch
        // 18:00 or 09:00 at an edge and are not.
        assertTrue(g.getCell(d("2024-01-05T09:00:00"), d("2024-01-05T10:00:00"), "A").isBusiness());
        assertFalse(g.getCell(d("2024-01-05T18:00:00"), d("2024-01-05T19:00:00"), "A").isBusiness());
        assertFalse(g.getCell(d("2024-01-05T08:00:00"), d("2024-01-05T09:00:00"), "A").isBusiness());
        // A whole Friday counts as business; a whole Saturday, next, does not.
        assertTrue(g.getCell(d("2024-01-05T00:00:00"), d("2024-01-06T00:00:00"), "A").isBusiness());
        assertFalse(g.getCell(d("2024-01-06T00:00:00"), d("2024-01-07T00:00:00"), "A").isBusiness());
        // The two-day range from Saturday to Monday midnight is expected to count as business.
        assertTrue(g.getCell(d("2024-01-06T00:00:00"), d("2024-01-08T00:00:00"), "A").isBusiness());
        // 06:00 to 18:00 overlaps the business hours and counts.
        assertTrue(g.getCell(d("2024-01-05T06:00:00"), d("2024-01-05T18:00:00"), "A").isBusiness());
    }
}
