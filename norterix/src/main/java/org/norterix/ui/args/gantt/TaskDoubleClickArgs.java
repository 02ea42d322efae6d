/*
 * Holds a task bar double click, built only by fromJSON because the constructor is private; unlike
 * the row events, the id is read from the sender's e object, then looked up as a task, and the raw
 * data is kept.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

public class TaskDoubleClickArgs {

    private Task task;
    private JSONObject data;

    public Task getTask() {
        return task;
    }

    private TaskDoubleClickArgs(){
    }

    public static TaskDoubleClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){
        TaskDoubleClickArgs args = new TaskDoubleClickArgs();
        args.data = data;

        String id = sender.getJSONObject("e").getString("id");
        args.task = tasks.findById(id);

        return args;
    }

    public JSONObject getData(){
        return data;
    }
}
