/*
 * Carries a row text edit: fromJSON, the only builder because the constructor is private, finds
 * the edited task by the sender's resource id and records the proposed text along with the raw
 * data.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

/**
 * Provides the arguments for row text editing events
 */
public class RowEditArgs {

    private Task task;
    private JSONObject data;
    private String newText;

    public Task getTask() {
        return task;
    }
    private RowEditArgs() {
    }

    public static RowEditArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data) {
        RowEditArgs args = new RowEditArgs();
        args.data = data;

        String id = sender.getJSONObject("resource").getString("id");
        args.task = tasks.findById(id);
        // The new text is read from the sender itself, and nothing here writes it onto the task.
        args.newText = sender.getString("newText");

        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public String getNewText() {
        return this.newText;
    }

}
