/*
 * Builds the arguments for a scheduler row click by reading the row index from the "resource"
 * object. It keeps that index, the caller's data and the matching Resource, which it looks up in
 * the supplied collection.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;

public class RowClickArgs {
    private int index;
    private Resource resource;
    private JSONObject data;

    public int getIndex() {
        return index;
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Private, so instances come only from fromJSON.
     */
    private RowClickArgs() {

    }

    public static RowClickArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {
        RowClickArgs args = new RowClickArgs();

        int index = o.getJSONObject("resource").getInt("index");

        args.index = index;
        args.data = data;
        // The same index is passed to findByIndex, so getIndex and getResource describe the same
        // row.
        args.resource = resources.findByIndex(index);

        return args;
    }

    public JSONObject getData() {
        return data;
    }
}
