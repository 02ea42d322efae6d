package org.norterix.ui.args.scheduler;

import org.norterix.data.TimeHeaderCell;
import org.norterix.date.DateTime;

/**
 * Thin view over a TimeHeaderCell. Every accessor except the visible flag reads or writes the cell
 * itself, so changes outlast these args. Visible starts false.
 */
public class BeforeTimeHeaderRenderArgs {

	private TimeHeaderCell cell;
	private boolean visible;

	private BeforeTimeHeaderRenderArgs() {
	}

	/**
	 * The cell is not checked. With a null cell, every accessor except isVisible and setVisible
	 * throws.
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

	public void setInnerHTML(String html) {
		cell.setInnerHTML(html);
	}

	public String getToolTip() {
		return cell.getToolTip();
	}

	public void setToolTip(String value) {
		cell.setToolTip(value);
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

	public void setBackColor(String value) {
		cell.setBackColor(value);
	}

}
