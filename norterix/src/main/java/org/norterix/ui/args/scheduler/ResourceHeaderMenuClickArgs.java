/*
 * Parses a resource header menu click: the row index from the nested "resource" object, the
 * command with getString, and the Resource found in the given collection by that index.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;

/**
 * Deprecated form of RowMenuClickArgs: the row by its index, and the menu command.
 */
public class ResourceHeaderMenuClickArgs {
    private int index;
    private Resource resource;
    private String command;
    private JSONObject data;

    /**
     * Private, so fromJSON is the only way to build one.
     */
    private ResourceHeaderMenuClickArgs() {
    }

    public static ResourceHeaderMenuClickArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {
        ResourceHeaderMenuClickArgs args = new ResourceHeaderMenuClickArgs();
        args.index = o.getJSONObject("resource").getInt("index");
        args.command = o.getString("command");
        args.data = data;
        // The row is looked up by its index, not an id, after the index is read.
        args.resource = resources.findByIndex(args.index);
        return args;
    }

    public int getIndex() {
        return index;
    }

    public Resource getResource() {
        return resource;
    }

    public String getCommand() {
        return command;
    }

    public JSONObject getData() {
        return data;
    }
}
