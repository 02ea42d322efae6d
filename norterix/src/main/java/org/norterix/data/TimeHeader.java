/*
 * Describes one row of a time header as a grouping unit plus an optional display format. It
 * converts that row to and from a JSON object in which "groupBy" is always written and "format"
 * appears only when non-empty.
 */
package org.norterix.data;

import org.norterix.json.JSONObject;
import org.norterix.ui.enums.GroupBy;
import org.norterix.util.Str;

public class TimeHeader {

    private GroupBy groupBy;
    private String format;

    public TimeHeader() {
    }

    public TimeHeader(GroupBy groupBy) {
        this.groupBy = groupBy;
    }

    public TimeHeader(GroupBy groupBy, String format) {
        this.groupBy = groupBy;
        this.format = format;
    }

    /**
     * groupBy must be set before calling, since its toString value is written without a null
     * check.
     */
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        jo.put("groupBy", this.groupBy.toString());
        if (!Str.isNullOrEmpty(this.format)) {
            jo.put("format", this.format);
        }
        return jo;
    }

    /**
     * Reads groupBy with the required getString and format with optString, matching toJSON, where
     * only format may be absent.
     */
    public static TimeHeader FromJson(JSONObject jo) {
        TimeHeader th = new TimeHeader();
        th.groupBy = GroupBy.fromString(jo.getString("groupBy"));
        th.format = jo.optString("format");
        return th;
    }

    public GroupBy getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(GroupBy groupBy) {
        this.groupBy = groupBy;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}
