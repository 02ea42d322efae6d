/*
 * Carries a task resize: fromJSON, the only builder because the constructor is private, finds the
 * task from the id in the sender's e object and reads the proposed newStart and newEnd next to it,
 * keeping the raw data.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

public class TaskResizeArgs {

    private Task task;

    private JSONObject data;

    private DateTime newStart;

    private DateTime newEnd;

    public Task getTask() {
        return task;
    }

    private TaskResizeArgs(){
    }

    public static TaskResizeArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data){
        TaskResizeArgs args = new TaskResizeArgs();
        args.data = data;

        String id = sender.getJSONObject("e").getString("id");
        args.task = tasks.findById(id);
        // The proposed bounds are only stored; this class does not apply them to the task.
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
