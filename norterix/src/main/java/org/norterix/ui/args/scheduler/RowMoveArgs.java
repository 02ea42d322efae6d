/*
 * Describes dragging one scheduler row onto another and can apply the move to the resource tree.
 * fromJSON resolves source and target by index in the supplied collection, parses the drop
 * position and keeps the collection. move uses that stored collection to find both parents and
 * relocate the source.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.scheduler.RowMovePosition;

public class RowMoveArgs {
    private JSONObject data;
    private Resource source;
    private Resource target;
    private RowMovePosition position;
    /**
     * Kept so that move can find the parent collections of the source and target.
     */
    private ResourceCollection resources;

    private RowMoveArgs() {

    }

    public static RowMoveArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {
        RowMoveArgs args = new RowMoveArgs();
        args.data = data;
        args.source = resources.findByIndex(o.getJSONObject("source").getInt("index"));
        args.target = resources.findByIndex(o.getJSONObject("target").getInt("index"));
        args.position = RowMovePosition.fromString(o.getString("position"));
        args.resources = resources;
        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public RowMovePosition getPosition() {
        return position;
    }

    /**
     * Finds both parent collections before removing anything, so the source can move between
     * collections as well as within one. FORBIDDEN leaves the tree unchanged. For example, with
     * siblings [A,B,C], a BEFORE move of source A onto target C removes A, finds C at index 1 and
     * gives [B,A,C].
     */
    public void move() {
        ResourceCollection sourceParent = resources.findParentCollection(source);
        ResourceCollection targetParent = resources.findParentCollection(target);

        int targetIndex;

        switch (position) {
            case BEFORE:
                sourceParent.remove(source);
                // Read after the removal, which shifts the target when the source came before it.
                targetIndex = targetParent.indexOf(target);
                targetParent.add(targetIndex, source);
                break;
            case AFTER:
                sourceParent.remove(source);
                // With siblings [A,B,C], an AFTER move of A onto C leaves [B,C] with C at index 1,
                // which equals size minus 1, so A is appended to give [B,C,A].
                targetIndex = targetParent.indexOf(target);
                // A target that is now last gets the source appended after it.
                if (targetIndex >= targetParent.size() - 1) {
                    targetParent.add(source);
                }
                else {
                    targetParent.add(targetIndex + 1, source);
                }
                break;
            case CHILD:
                sourceParent.remove(source);
                // The source becomes the target's last child, and the target is expanded so the
                // moved row is visible.
                target.getChildren().add(source);
                target.setExpanded(true);
                break;
            case FORBIDDEN:
                break;
            default:
                throw new RuntimeException("Unknown RowMovePosition");

        }

    }


    public Resource getSource() {
        return source;
    }

    public Resource getTarget() {
        return target;
    }
}
