/*
 * Holds a right click on a task bar: fromJSON, the only builder because the constructor is
 * private, reads the id from the sender's e object, looks up that task and keeps the raw data.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

public class TaskRightClickArgs {

    private Task task;
    private JSONObject data;

    public Task getTask() {
        return task;
    }

    private TaskRightClickArgs(){
    }

    public static TaskRightClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){
        TaskRightClickArgs args = new TaskRightClickArgs();
        args.data = data;

        String id = sender.getJSONObject("e").getString("id");
        args.task = tasks.findById(id);

        return args;
    }

    public JSONObject getData(){
        return data;
    }
}
