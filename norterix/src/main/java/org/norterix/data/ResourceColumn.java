package org.norterix.data;

import org.norterix.json.JSONObject;

/**
 * The HTML of one additional row header column.
 */
public class ResourceColumn {

    private String html;

    public ResourceColumn(String html) {
        this.html = html;
    }

    public JSONObject toJSON() {
        return new JSONObject().put("html", html);
    }
}
