/*
 * Carries a row selection change: fromJSON, the only builder because the constructor is private,
 * finds the task from the sender's resource id and keeps the raw data.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.RowSelectChange;

public class RowSelectArgs {

    private Task task;
    private JSONObject data;
    private RowSelectChange change;
    public Task getTask() {
        return task;
    }
    private RowSelectArgs() {
    }

    public static RowSelectArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data) {
        RowSelectArgs args = new RowSelectArgs();
        args.data = data;

        String id = sender.getJSONObject("resource").getString("id");
        args.task = tasks.findById(id);
        // The change string is parsed once, at build time, by RowSelectChange.fromString.
        args.change = RowSelectChange.fromString(sender.getString("change"));

        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public RowSelectChange getChange() {
        return this.change;
    }

}
