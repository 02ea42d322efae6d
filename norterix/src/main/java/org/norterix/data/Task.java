/*
 * Holds one Gantt task: its id, text, dates, type, completion, tags and a tree of child tasks,
 * with getters and setters. getChildrenStartEnd walks the child tree to find the span a parent
 * covers. toJSON gives the flat record that TaskCollection.restoreFromJSON reads back.
 */
package org.norterix.data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.TaskType;

/**
 * A Gantt task with its child tasks. Expanded unless collapsed.
 */
public class Task {

    private String id;
    private String text;
    private DateTime start;
    private DateTime end;
    /**
     * A new task is of type TASK with 0 complete; restoreFromJSON changes the type only when the
     * client sends a non-null one.
     */
    private TaskType type = TaskType.TASK;
    private int complete;
    /**
     * LinkedHashMap keeps tags in insertion order, which is the order toJSON writes them.
     */
    private Map<String, Object> tags = new LinkedHashMap<String, Object>();
    private TaskCollection children = new TaskCollection();
    /**
     * TaskCollection.restoreFromJSON sets this to false only when the task's row is marked
     * collapsed.
     */
    private boolean expanded = true;
    private Object dataItem;

    public Task(String id, String text, DateTime start, DateTime end) {
        this.id = id;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public TaskType getType() {
        return type;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    /**
     * Percent complete.
     */
    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    /**
     * Tag values by tag name.
     */
    public Map<String, Object> getTags() {
        return tags;
    }

    public TaskCollection getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The user's object behind the task.
     */
    public Object getDataItem() {
        return dataItem;
    }

    public void setDataItem(Object dataItem) {
        this.dataItem = dataItem;
    }

    /**
     * The span of the children; a child with children of its own counts with its children's span.
     */
    public StartEnd getChildrenStartEnd() {
        StartEnd result = new StartEnd();
        for (Task child : children) {
            // A child that has children is measured by its descendants, not by its own dates. Take
            // child A (1 to 3 January) and child B, whose own dates are ignored because its
            // children span 2 to 5 January: the result is 1 to 5 January.
            StartEnd span = child.getChildren().size() > 0 ? child.getChildrenStartEnd() : new StartEnd(child.start, child.end);
            // The null checks make the first span the starting value; with no children, both start
            // and end stay null.
            if (result.start == null || span.start.before(result.start)) {
                result.start = span.start;
            }
            if (result.end == null || span.end.after(result.end)) {
                result.end = span.end;
            }
        }
        return result;
    }

    /**
     * The task without its children, in the shape TaskCollection.restoreFromJSON reads.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("text", text);
        json.put("start", start);
        json.put("end", end);
        json.put("type", type);
        json.put("complete", complete);
        json.put("tags", tags);
        return json;
    }

    public static class StartEnd {

        private DateTime start;
        private DateTime end;

        StartEnd() {
        }

        StartEnd(DateTime start, DateTime end) {
            this.start = start;
            this.end = end;
        }

        public DateTime getStart() {
            return start;
        }

        public DateTime getEnd() {
            return end;
        }
    }
}
