/*
 * Runs a demo web server where each of three endpoints answers a POST by creating a new control
 * object and passing it the request. The events and tasks live in three static lists that every
 * request and thread shares, and no control object is reused between requests. Each change handler
 * finds an Item by id in the matching list and updates it. It then passes the list back with
 * setEvents, or rebuilds the Gantt with load(), and calls update.
 */
package org.norterix.example;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.norterix.data.Task;
import org.norterix.date.DateTime;
import org.norterix.ui.NorteRixGantt;
import org.norterix.ui.NorteRixMonth;
import org.norterix.ui.NorteRixScheduler;
import org.norterix.ui.args.gantt.TaskMoveArgs;
import org.norterix.ui.args.gantt.TaskResizeArgs;
import org.norterix.ui.args.scheduler.EventMoveArgs;
import org.norterix.ui.args.scheduler.EventResizeArgs;
import org.norterix.ui.args.scheduler.TimeRangeSelectedArgs;
import org.norterix.ui.enums.UpdateType;
import org.norterix.ui.enums.gantt.LinkType;

/**
 * Serves the three controls from embedded Jetty: /scheduler, /month and /gantt, each keeping a
 * few items in memory. The port is the first argument or the "port" system property, 8080 by
 * default.
 */
public class ExampleServer {

    /**
     * An event or task as the application stores it.
     */
    public static class Item {
        private final String id;
        private final String text;
        /**
         * Start, end and resource change only through change(); id and text stay fixed.
         */
        private DateTime start;
        private DateTime end;
        private String resource;

        Item(String id, String text, String start, String end, String resource) {
            this.id = id;
            this.text = text;
            this.start = DateTime.parseString(start);
            this.end = DateTime.parseString(end);
            this.resource = resource;
        }

        public String getId() { return id; }
        public String getText() { return text; }
        public DateTime getStart() { return start; }
        public DateTime getEnd() { return end; }
        public String getResource() { return resource; }

        void change(DateTime start, DateTime end, String resource) {
            this.start = start;
            this.end = end;
            // A null or empty resource keeps the current row. Resize and the month and Gantt
            // handlers pass null, so only a scheduler move can change the row.
            if (resource != null && !resource.isEmpty()) {
                this.resource = resource;
            }
        }
    }

    /**
     * Each add copies the backing array, and an iteration reads the snapshot taken when it began,
     * so a request can walk a list while another adds to it. The List.of seed is copied in, so the
     * list stays modifiable.
     */
    static final List<Item> SCHEDULER_EVENTS = new CopyOnWriteArrayList<>(List.of(
            new Item("1", "Meeting", "2024-01-01T10:00:00", "2024-01-01T12:00:00", "A"),
            new Item("2", "Workshop", "2024-01-02T09:00:00", "2024-01-02T15:00:00", "B")));
    static final List<Item> MONTH_EVENTS = new CopyOnWriteArrayList<>(List.of(
            new Item("1", "Trip", "2024-01-10T00:00:00", "2024-01-12T00:00:00", null),
            new Item("2", "Review", "2024-01-15T09:00:00", "2024-01-15T10:00:00", null)));
    static final List<Item> TASKS = new CopyOnWriteArrayList<>(List.of(
            new Item("1", "Design", "2024-01-01T00:00:00", "2024-01-04T00:00:00", null),
            new Item("2", "Build", "2024-01-04T00:00:00", "2024-01-10T00:00:00", null)));

    static Item find(List<Item> items, String id) {
        // This is a linear scan by exact id; an unknown id makes orElseThrow throw
        // NoSuchElementException out of the handler.
        return items.stream().filter(i -> i.getId().equals(id)).findFirst().orElseThrow();
    }

    static class Scheduler extends NorteRixScheduler {
        @Override public void onInit() {
            // The values "A" and "B" are the same strings as the seed events' resource fields.
            getResources().add("Room A", "A");
            getResources().add("Room B", "B");
            setEvents(SCHEDULER_EVENTS);
            // onInit sends UpdateType.FULL, while the change handlers call update() with no
            // argument.
            update(UpdateType.FULL);
        }
        @Override public void onEventMove(EventMoveArgs e) {
            // A move may change the row as well as the times, so the new resource is passed on to
            // change().
            find(SCHEDULER_EVENTS, e.getId()).change(e.getNewStart(), e.getNewEnd(), e.getNewResource());
            setEvents(SCHEDULER_EVENTS);
            update();
        }
        @Override public void onEventResize(EventResizeArgs e) {
            find(SCHEDULER_EVENTS, e.getId()).change(e.getNewStart(), e.getNewEnd(), null);
            setEvents(SCHEDULER_EVENTS);
            update();
        }
        @Override public void onTimeRangeSelected(TimeRangeSelectedArgs e) {
            // The new id is the list size plus one, so it is "3" with the two seed events. Start
            // and end become yyyy-MM-ddTHH:mm:ss text through toString, and the Item constructor
            // parses that text back as UTC.
            SCHEDULER_EVENTS.add(new Item("" + (SCHEDULER_EVENTS.size() + 1), "New event", e.getStart().toString(), e.getEnd().toString(), e.getResource()));
            setEvents(SCHEDULER_EVENTS);
            update();
        }
    }

    static class Month extends NorteRixMonth {
        @Override public void onInit() {
            setEvents(MONTH_EVENTS);
            update(UpdateType.FULL);
        }
        @Override public void onEventMove(org.norterix.ui.args.month.EventMoveArgs e) {
            find(MONTH_EVENTS, e.getId()).change(e.getNewStart(), e.getNewEnd(), null);
            setEvents(MONTH_EVENTS);
            update();
        }
        @Override public void onEventResize(org.norterix.ui.args.month.EventResizeArgs e) {
            find(MONTH_EVENTS, e.getId()).change(e.getNewStart(), e.getNewEnd(), null);
            setEvents(MONTH_EVENTS);
            update();
        }
        @Override public void onTimeRangeSelected(org.norterix.ui.args.month.TimeRangeSelectedArgs e) {
            MONTH_EVENTS.add(new Item("" + (MONTH_EVENTS.size() + 1), "New event", e.getStart().toString(), e.getEnd().toString(), null));
            setEvents(MONTH_EVENTS);
            update();
        }
    }

    static class Gantt extends NorteRixGantt {
        /**
         * Tasks and links are cleared first, so a repeated load does not add them twice.
         */
        private void load() {
            getTasks().clear();
            for (Item item : TASKS) {
                getTasks().add(new Task(item.getId(), item.getText(), item.getStart(), item.getEnd()));
            }
            getLinks().clear();
            // The one finish-to-start link from task "1" to "2" is re-added on each load rather
            // than stored.
            getLinks().add("L1", "1", "2", LinkType.FINISH_TO_START);
            update();
        }
        @Override public void onInit() {
            load();
        }
        @Override public void onTaskMove(TaskMoveArgs e) {
            // The change goes into TASKS, and load() then rebuilds the control's tasks from that
            // list.
            find(TASKS, e.getTask().getId()).change(e.getNewStart(), e.getNewEnd(), null);
            load();
        }
        @Override public void onTaskResize(TaskResizeArgs e) {
            find(TASKS, e.getTask().getId()).change(e.getNewStart(), e.getNewEnd(), null);
            load();
        }
    }

    public static void main(String[] args) throws Exception {
        // An argument wins over the property, which wins over "8080". Text that is not a whole
        // number makes parseInt throw NumberFormatException before the server starts.
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        ServletContextHandler context = new ServletContextHandler();
        // Only doPost is overridden, so other HTTP methods get HttpServlet's default answer.
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override protected void doPost(HttpServletRequest request, HttpServletResponse response) {
                new Scheduler().process(request, response);
            }
        }), "/scheduler");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override protected void doPost(HttpServletRequest request, HttpServletResponse response) {
                new Month().process(request, response);
            }
        }), "/month");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override protected void doPost(HttpServletRequest request, HttpServletResponse response) {
                new Gantt().process(request, response);
            }
        }), "/gantt");
        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        // join blocks the main thread until the server stops.
        server.join();
    }
}
