/*
 * Builds the arguments for a change in scheduler row selection. It resolves the row from the
 * "resource" index in the supplied collection and parses the "change" string with RowSelectChange
 * from the gantt enums. The caller's data is kept alongside.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.RowSelectChange;

public class RowSelectArgs {
    private Resource resource;
    private JSONObject data;
    private RowSelectChange change;

    private RowSelectArgs() {

    }

    public static RowSelectArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {
        RowSelectArgs args = new RowSelectArgs();
        args.data = data;
        // The index is used only to find the resource and is not stored.
        args.resource = resources.findByIndex(o.getJSONObject("resource").getInt("index"));
        args.change = RowSelectChange.fromString(o.getString("change"));
        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public RowSelectChange getChange() {
        return change;
    }

    public Resource getResource() {
        return resource;
    }
}
