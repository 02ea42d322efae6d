/*
 * Holds the link whose context menu item was clicked, read from the nested link object of the
 * request JSON, plus the separately passed data object.
 */
package org.norterix.ui.args.gantt;

import org.norterix.json.JSONObject;
import org.norterix.ui.enums.gantt.LinkType;

public class LinkMenuClickArgs {
    private JSONObject data;
    private String id;
    private String from;
    private String to;
    private LinkType type;

    private LinkMenuClickArgs() {
    }

    public static LinkMenuClickArgs fromJSON(JSONObject json, JSONObject data) {
        LinkMenuClickArgs args = new LinkMenuClickArgs();
        args.data = data;
        // The id is read with optString, while from, to and type use getString. The type string is
        // converted through LinkType.fromString.
        args.id = json.getJSONObject("link").optString("id");
        args.from = json.getJSONObject("link").getString("from");
        args.to = json.getJSONObject("link").getString("to");
        args.type = LinkType.fromString(json.getJSONObject("link").getString("type"));
        return args;
    }

    public JSONObject getData() {
        return data;
    }

    public String getId() {
        return id;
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
