/*
 * Carries a task drag to new times: fromJSON, the only builder because the constructor is private,
 * finds the task by the id in the sender's e object and reads newStart and newEnd from the sender.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

public class TaskMoveArgs {

    private Task task;

    private JSONObject data;

    private DateTime newStart;

    private DateTime newEnd;

    public Task getTask() {
        return task;
    }

    private TaskMoveArgs(){
    }

    public static TaskMoveArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){
        TaskMoveArgs args = new TaskMoveArgs();
        args.data = data;

        String id = sender.getJSONObject("e").getString("id");
        args.task = tasks.findById(id);
        // The new times are only reported here; nothing in this class writes them onto the task.
        args.newStart = sender.getDateTime("newStart");
        args.newEnd = sender.getDateTime("newEnd");

        return args;
    }

    public JSONObject getData(){
        return data;
    }

    public DateTime getNewStart(){
        return newStart;
    }

    public DateTime getNewEnd(){
        return newEnd;
    }

}
