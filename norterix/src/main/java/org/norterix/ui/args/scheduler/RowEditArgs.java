/*
 * Builds the arguments for an in-place edit of a scheduler row's text. It resolves the row from
 * the "resource" index in the supplied collection and keeps the edited text from "newText" with
 * the caller's data.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;

public class RowEditArgs {
    private Resource resource;
    private JSONObject data;
    private String newText;

    private RowEditArgs() {

    }

    public static RowEditArgs fromJSON(ResourceCollection resources, JSONObject o, JSONObject data) {

        int index = o.getJSONObject("resource").getInt("index");

        RowEditArgs args = new RowEditArgs();
        args.data = data;
        // The new text is only stored here, and nothing in this class writes it to the resource.
        args.newText = o.getString("newText");

        args.resource = resources.findByIndex(index);

        return args;

    }

    public JSONObject getData() {
        return data;
    }

    public String getNewText() {
        return newText;
    }

    public Resource getResource() {
        return resource;
    }
}
