/*
 * Describes a drag of one row onto another and can apply it: fromJSON finds the source and target
 * tasks by id, parses the drop position and keeps the task collection, and move then uses that
 * collection to relocate the source. Because the constructor is private and move reads the stored
 * collection, move works only on objects built by fromJSON.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.RowMovePosition;

public class RowMoveArgs {

    private JSONObject data;
    private Task source;
    private Task target;
    private RowMovePosition position;
    private TaskCollection tasks;

    private RowMoveArgs() {

    }

    public static RowMoveArgs fromJSON(TaskCollection tasks, JSONObject sender, JSONObject data) {
        RowMoveArgs args = new RowMoveArgs();
        args.data = data;

        String sourceId = sender.getJSONObject("source").getString("id");
        args.source = tasks.findById(sourceId);

        String targetId = sender.getJSONObject("target").getString("id");
        args.target = tasks.findById(targetId);

        String pos = sender.getString("position");
        args.position = RowMovePosition.fromString(pos);

        args.tasks = tasks;

        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public Task getSource() {
        return source;
    }

    public Task getTarget() {
        return target;
    }

    public RowMovePosition getPosition() {
        return position;
    }

    public void move() {

        // Each task is taken from, or put into, the collection that findParentCollection reports
        // as holding it, so the source and target collections may differ.
        TaskCollection sourceCollection = tasks.findParentCollection(source);
        TaskCollection targetCollection = tasks.findParentCollection(target);
        int targetIndex;

        switch (position) {

            case BEFORE:
                sourceCollection.remove(source);
                // the target index may shift when source and target share a collection
                targetIndex = targetCollection.indexOf(target);
                targetCollection.add(targetIndex, source);
                break;

            case AFTER:
                sourceCollection.remove(source);
                targetIndex = targetCollection.indexOf(target);
                // When the target is last after the removal, the source is appended; otherwise it
                // goes just past the target, so a target at index 1 of 4 puts the source at index
                // 2.
                if (targetIndex >= targetCollection.size() - 1) {
                    targetCollection.add(source);
                } else {
                    targetCollection.add(targetIndex + 1, source);
                }
                break;

            case CHILD:
                sourceCollection.remove(source);
                target.getChildren().add(source);
                target.setExpanded(true);
                break;

            case FORBIDDEN:
                break;

            default:
                throw new RuntimeException("Unknown RowMovePosition");
        }
    }
}
