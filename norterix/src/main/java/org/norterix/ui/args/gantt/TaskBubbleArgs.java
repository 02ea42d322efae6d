package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class TaskBubbleArgs extends NorteRixArgs {

    private Task task;
    private String bubbleHTML;

    /**
     * Unlike the other args, the task id is read from sender's "object", and data is stored
     * through setData on the base class.
     */
    public static TaskBubbleArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data) {
        TaskBubbleArgs args = new TaskBubbleArgs();

        String id = sender.getJSONObject("object").getString("id");
        args.task = tasks.findById(id);
        args.setData(data);

        return args;
    }

    /**
     * Custom bubble HTML.
     *
     * @return Bubble HTML formatted contents
     */
    public String getBubbleHTML() {
        return bubbleHTML;
    }

    /**
     * Stays null until assigned.
     */
    public void setBubbleHTML(String bubbleHTML) {
        this.bubbleHTML = bubbleHTML;
    }

    /**
     * The task whose bubble is opening.
     *
     * @return The task whose bubble is opening
     */
    public Task getTask() {
        return task;
    }
}
