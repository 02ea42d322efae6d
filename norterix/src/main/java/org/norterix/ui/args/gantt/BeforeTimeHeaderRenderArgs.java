/*
 * Wraps one time header cell for a render handler. Every getter and setter delegates straight to
 * the cell, so changes are written into the cell itself and no values are copied. Start and end
 * are read-only here.
 */
package org.norterix.ui.args.gantt;

import org.norterix.data.TimeHeaderCell;
import org.norterix.date.DateTime;

public class BeforeTimeHeaderRenderArgs {

    private TimeHeaderCell cell;

    private BeforeTimeHeaderRenderArgs() {
    }

    /**
     * The cell is held by reference, which is how setter calls reach it.
     */
    public static BeforeTimeHeaderRenderArgs fromCell(TimeHeaderCell cell) {
        BeforeTimeHeaderRenderArgs args = new BeforeTimeHeaderRenderArgs();
        args.cell = cell;
        return args;
    }

    public DateTime getStart() {
        return cell.getStart();
    }

    public String getInnerHTML() {
        return cell.getInnerHTML();
    }

    public void setInnerHTML(String html) {
        cell.setInnerHTML(html);
    }

    public String getToolTip() {
        return cell.getToolTip();
    }

    public void setToolTip(String toolTip) {
        cell.setToolTip(toolTip);
    }

    public DateTime getEnd() {
        return cell.getEnd();
    }

    public String getBackColor() {
        return cell.getBackColor();
    }

    public int getLevel() {
        return cell.getLevel();
    }

    public void setLevel(int level) {
        cell.setLevel(level);
    }

    public void setBackColor(String backColor) {
        cell.setBackColor(backColor);
    }
}
