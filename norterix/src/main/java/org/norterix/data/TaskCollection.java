package org.norterix.data;

import java.util.ArrayList;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.TaskType;

/**
 * Tasks of one tree level; the lookups search the whole tree below it.
 */
public class TaskCollection extends ArrayList<Task> {

    /**
     * Null when no task has that id.
     */
    public Task findById(String id) {
        for (Task task : this) {
            if (task.getId().equals(id)) {
                return task;
            }
            Task found = task.getChildren().findById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The collection, this or one below it, that holds the task; null if none does.
     */
    public TaskCollection findParentCollection(Task task) {
        if (contains(task)) {
            return this;
        }
        for (Task t : this) {
            TaskCollection found = t.getChildren().findParentCollection(task);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Every task at every level.
     */
    public int getTotalCount() {
        int count = size();
        for (Task task : this) {
            count += task.getChildren().getTotalCount();
        }
        return count;
    }

    /**
     * Replaces the tree with the client's, in the shape the answer sends (Task.toJSON with nested
     * "children" and a collapsed "row"); null keeps the tree.
     */
    public void restoreFromJSON(JSONArray array) {
        if (array == null) {
            return;
        }
        clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Task task = new Task(o.getString("id"), o.optString("text"), o.getDateTime("start"), o.getDateTime("end"));
            if (!o.isNull("type")) {
                task.setType(TaskType.fromString(o.getString("type")));
            }
            task.setComplete(o.optInt("complete"));
            JSONObject tags = o.optJSONObject("tags");
            if (tags != null) {
                for (String key : tags.keySet()) {
                    task.getTags().put(key, tags.isNull(key) ? null : tags.getString(key));
                }
            }
            JSONObject row = o.optJSONObject("row");
            task.setExpanded(row == null || !row.optBoolean("collapsed"));
            task.getChildren().restoreFromJSON(o.optJSONArray("children"));
            add(task);
        }
    }
}
