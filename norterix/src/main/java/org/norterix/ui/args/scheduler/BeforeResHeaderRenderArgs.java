/*
 * Builds resource-header render arguments through two factories, and the private constructor
 * leaves those as the only way in. fromResource copies name, value and children from a Resource
 * and uses the escaped name as the default innerHTML. fromCorner marks the corner cell and starts
 * innerHTML as an empty string. Handlers can then set colour, tooltip and HTML, and add to the
 * areas collection.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.AreaCollection;
import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.date.DateTime;
import org.norterix.ui.NorteRixScheduler;
import org.norterix.util.Xml;

public class BeforeResHeaderRenderArgs {

	private String backgroundColor;
	private String toolTip;
	private String innerHTML;
	private String value;
	private String name;
	private DateTime date;
	private boolean isCorner;
	/**
	 * Created at construction, so getAreas returns the same non-null collection for either
	 * factory.
	 */
	private AreaCollection areas = new AreaCollection();
	private ResourceCollection children;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getInnerHTML() {
		return innerHTML;
	}

	public void setInnerHTML(String innerHTML) {
		this.innerHTML = innerHTML;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public DateTime getDate() {
		return date;
	}

	public boolean isCorner() {
		return isCorner;
	}

	private BeforeResHeaderRenderArgs() {

	}

	public static BeforeResHeaderRenderArgs fromResource(Resource resource, NorteRixScheduler sender) {

		BeforeResHeaderRenderArgs result = new BeforeResHeaderRenderArgs();
		result.name = resource.getName();
		result.value = resource.getValue();
		// The name goes through Xml.escape only for innerHTML; the name field keeps the raw value.
		result.innerHTML = Xml.escape(resource.getName());
		result.children = resource.getChildren();
		return result;
	}

	public static BeforeResHeaderRenderArgs fromCorner(NorteRixScheduler sender) {

		BeforeResHeaderRenderArgs result = new BeforeResHeaderRenderArgs();
		result.isCorner = true;
		result.innerHTML = "";
		return result;
	}

	/**
	 * Package-private, so only classes in this package can read the child resources.
	 */
	ResourceCollection getChildren() {
		return children;
	}

	public AreaCollection getAreas() {
		return areas;
	}

}
