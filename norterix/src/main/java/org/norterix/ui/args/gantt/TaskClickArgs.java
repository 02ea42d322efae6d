/*
 * Holds a click on a task bar: fromJSON, the only builder because the constructor is private,
 * takes the id from the sender's e object, finds that task and keeps the raw data.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;

public class TaskClickArgs {

    private Task task;
    private JSONObject data;

    public Task getTask() {
        return task;
    }

    private TaskClickArgs(){
    }

    public static TaskClickArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){
        TaskClickArgs args = new TaskClickArgs();
        args.data = data;

        String id = sender.getJSONObject("e").getString("id");
        args.task = tasks.findById(id);

        return args;
    }

    public JSONObject getData(){
        return data;
    }
}
