/*
 * Carries one scheduler cell's start, end and resource id, fixed by the constructor, together with
 * styling values that a handler can set before the cell is drawn. Start, end and resource id have
 * no setters, so only the styling fields can change after creation. Every string field starts null
 * and business starts false.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.date.DateTime;

public class BeforeCellRenderArgs {

	private String backgroundColor;
	private boolean business;
	private DateTime start;
	private DateTime end;
	private String resourceId;
	private String innerHTML;
	private String backgroundImage;
	private String backgroundRepeat;
	private String cssClass;

	public BeforeCellRenderArgs(DateTime start, DateTime end, String resourceId) {
		this.start = start;
		this.end = end;
		this.resourceId = resourceId;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public boolean isBusiness() {
		return business;
	}

	public void setBusiness(boolean business) {
		this.business = business;
	}

	public DateTime getStart() {
		return start;
	}

	public DateTime getEnd() {
		return end;
	}

	public String getResourceId() {
		return resourceId;
	}

	/**
	 * Null-aware comparison: two nulls match, a null colour never matches a non-null value, and
	 * otherwise String.equals decides. For example, colour "red" against null gives false.
	 */
	public boolean backgroundColorEquals(String value) {
		if (this.backgroundColor == null && value == null) {
			return true;
		}
		if (this.backgroundColor == null) {
			return false;
		}
		return this.backgroundColor.equals(value);
	}

	public String getInnerHTML() {
		return innerHTML;
	}

	public void setInnerHTML(String innerHTML) {
		this.innerHTML = innerHTML;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getBackgroundRepeat() {
		return backgroundRepeat;
	}

	public void setBackgroundRepeat(String backgroundRepeat) {
		this.backgroundRepeat = backgroundRepeat;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
}
