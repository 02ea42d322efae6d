/*
 * Holds one cell of a time header: its start and end, content, tooltip, colors, level and optional
 * pixel position. It serializes the cell to JSON and leaves out values that repeat a default. The
 * parent supplies the default background color once, at construction, and toJSON compares against
 * that captured value.
 */
package org.norterix.data;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;
import org.norterix.ui.ITimeHeaderParent;

public class TimeHeaderCell {

    private DateTime start;
    private DateTime end;
    private String innerHTML;
    private String toolTip;
    private String backColor;

    private int level;
    private Integer left = null;
    private Integer width = null;
    /**
     * Copied from the parent when the cell is built, so later changes on the parent do not alter
     * which backColor toJSON omits.
     */
    private String defaultBackColor;

    public TimeHeaderCell(ITimeHeaderParent parent, DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
        this.defaultBackColor = parent.getHourNameBackColor();
    }

    public DateTime getStart() {
        return start;
    }

    public String getInnerHTML() {
        return innerHTML;
    }

    public void setInnerHTML(String innerHTML) {
        this.innerHTML = innerHTML;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public DateTime getEnd() {
        return end;
    }

    public String getBackColor() {
        return backColor;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        // Both times are converted to UTC before being formatted.
        jo.put("start", this.start.utc().toStringSortable());
        jo.put("end", this.end.utc().toStringSortable());
        jo.put("innerHTML", this.innerHTML);

        // A tooltip equal to the inner HTML is omitted, as is a background color equal to the
        // captured default; level is never written.
        if (this.toolTip != null && !this.toolTip.equals(this.innerHTML)) {
            jo.put("toolTip", this.toolTip);
        }

        if (this.backColor != null && !this.backColor.equals(defaultBackColor)) {
            jo.put("backColor", this.backColor);
        }
        if (this.left != null) {
            jo.put("left", this.left);
        }
        if (this.width != null) {
            jo.put("width", this.width);
        }
        return jo;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Unboxes both fields, so left and width must both be set; for left 40 and width 25 the result
     * is 65.
     */
    public int getRight() {
        return this.left + this.width;
    }
}
