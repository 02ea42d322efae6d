/*
 * Wraps one time header cell so callers can read and change it. Every accessor except the
 * visibility pair forwards to the cell, so setters change the cell itself and anyone holding it
 * sees the change. visible is kept only in this wrapper and is not written to the cell.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.TimeHeaderCell;
import org.norterix.date.DateTime;

public class BeforeTimeHeaderRenderArgs {

    private TimeHeaderCell cell;

    private boolean visible; // false by default

    /**
     * Private, so fromCell is the only way to create an instance, and later calls rely on the cell
     * it was given not being null.
     */
    private BeforeTimeHeaderRenderArgs() {
    }

    /**
     * Stores the given cell as is, without copying it, so the wrapper and the caller share one
     * cell.
     */
    public static BeforeTimeHeaderRenderArgs fromCell(TimeHeaderCell cell) {
        BeforeTimeHeaderRenderArgs result = new BeforeTimeHeaderRenderArgs();
        result.cell = cell;
        return result;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public DateTime getStart() {
        return cell.getStart();
    }

    public String getInnerHTML() {
        return cell.getInnerHTML();
    }

    public void setInnerHTML(String innerHTML) {
        cell.setInnerHTML(innerHTML);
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

    public void setLevel(int value) {
        cell.setLevel(value);
    }

    public void setBackColor(String backColor) {
        cell.setBackColor(backColor);
    }

    /**
     * Returns the same cell that the setters modify.
     */
    public TimeHeaderCell getCell() {
        return cell;
    }
}
