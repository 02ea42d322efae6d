/*
 * Builds the arguments for a command picked from a scheduler row's context menu. It keeps the row
 * index, the resource that index resolves to in the supplied collection, the command string and
 * the caller's data.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;

public class RowMenuClickArgs {
    private int index;
    private Resource resource;
    private String command;
    private JSONObject data;

    public int getIndex() {
        return index;
    }

    public Resource getResource() {
        return resource;
    }

    private RowMenuClickArgs() {

    }

    public static RowMenuClickArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {

        int index = o.getJSONObject("resource").getInt("index");

        RowMenuClickArgs args = new RowMenuClickArgs();
        args.index = index;
        args.command = o.getString("command");
        args.data = data;
        // Looked up with the stored index, so getIndex and getResource always refer to the same
        // row.
        args.resource = resources.findByIndex(args.index);

        return args;

    }

    public JSONObject getData() {
        return data;
    }

    public String getCommand() {
        return command;
    }
}
