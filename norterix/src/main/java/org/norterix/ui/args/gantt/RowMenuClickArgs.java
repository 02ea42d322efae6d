/*
 * Carries a click on a row context menu item: fromJSON, the only builder because the constructor
 * is private, looks up the row's task by the resource id and stores the command string the sender
 * names.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

/**
 * Provides the arguments for row context menu item click events
 */
public class RowMenuClickArgs {

    private Task task;

    private JSONObject data;
    private String command;

    public Task getTask() {
        return task;
    }

    private RowMenuClickArgs(){
    }

    public static RowMenuClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){
        RowMenuClickArgs args = new RowMenuClickArgs();
        args.data = data;

        String id = sender.getJSONObject("resource").getString("id");
        args.task = tasks.findById(id);
        // The command is read from the sender's top level, next to the resource object.
        args.command = sender.getString("command");

        return args;
    }

    public JSONObject getData(){
        return data;
    }

    public String getCommand(){
        return command;
    }
}
