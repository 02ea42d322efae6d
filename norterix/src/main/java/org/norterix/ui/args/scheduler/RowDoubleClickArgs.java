/*
 * Builds the arguments for a scheduler row double-click by resolving the "resource" index to a
 * Resource in the supplied collection, alongside the caller's data.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;

public class RowDoubleClickArgs {
    private Resource resource;
    private JSONObject data;

    private RowDoubleClickArgs() {

    }

    public static RowDoubleClickArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {

        // The index is used only for the lookup and is not stored, so callers can reach the row
        // only through getResource.
        int index = o.getJSONObject("resource").getInt("index");

        RowDoubleClickArgs args = new RowDoubleClickArgs();
        args.data = data;
        args.resource = resources.findByIndex(index);

        return args;

    }

    public JSONObject getData() {
        return data;
    }

    public Resource getResource() {
        return resource;
    }
}
