/*
 * Carries a click on a task context menu item: fromJSON, the only builder because the constructor
 * is private, finds the task by the id in the sender's e object and stores the chosen command.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

public class TaskMenuClickArgs {

    private Task task;

    private JSONObject data;
    private String command;

    public Task getTask() {
        return task;
    }

    private TaskMenuClickArgs() {
    }

    public static TaskMenuClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){

        TaskMenuClickArgs args = new TaskMenuClickArgs();
        args.data = data;

        String id = sender.getJSONObject("e").getString("id");
        args.task = tasks.findById(id);
        // The command sits on the sender itself, next to e.
        args.command = sender.getString("command");

        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public String getCommand() {
        return this.command;
    }
}
