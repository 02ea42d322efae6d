/*
 * Reads a new link's endpoints and type from the request JSON with get methods, and converts the
 * type string through LinkType.fromString. The separately passed data object is kept unchanged,
 * and all values are read-only afterwards.
 */
package org.norterix.ui.args.gantt;

import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.LinkType;

public class LinkCreateArgs {

    private JSONObject data;
    private String from;
    private String to;
    private LinkType type;

    private LinkCreateArgs() {
    }

    public static LinkCreateArgs fromJSON(JSONObject json, JSONObject data) {
        LinkCreateArgs args = new LinkCreateArgs();
        args.data = data;
        args.from = json.getString("from");
        args.to = json.getString("to");
        args.type = LinkType.fromString(json.getString("type"));
        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public LinkType getType() {
        return type;
    }
}
