/*
 * Holds a row click: the private constructor leaves fromJSON as the only way to build it, and
 * fromJSON looks up the clicked task and keeps the raw data.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

public class RowClickArgs {

    private Task task;
    private JSONObject data;

    public Task getTask() {
        return task;
    }
    private RowClickArgs() {
    }

    public static RowClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data) {
        RowClickArgs args = new RowClickArgs();
        args.data = data;

        // The row id is read from the resource object inside the sender.
        String id = sender.getJSONObject("resource").getString("id");
        args.task = tasks.findById(id);

        return args;
    }

    public JSONObject getData() {
        return data;
    }
}
