/*
 * Holds a row double click, built only through fromJSON because the constructor is private; it
 * finds the task whose id sits under the sender's resource key and keeps the raw data object as
 * given.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

public class RowDoubleClickArgs {

    private Task task;
    private JSONObject data;

    public Task getTask() {
        return task;
    }
    private RowDoubleClickArgs() {
    }

    public static RowDoubleClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data) {
        RowDoubleClickArgs args = new RowDoubleClickArgs();
        args.data = data;

        String id = sender.getJSONObject("resource").getString("id");
        args.task = tasks.findById(id);

        return args;
    }

    public JSONObject getData() {
        return data;
    }
}
