package org.norterix.ui.args.scheduler;

import org.norterix.data.AreaCollection;
import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.DataItemWrapper;

/**
 * Render arguments for one event, read from its JSON. Every enabled flag defaults to true, the
 * duration bar to hidden and percentComplete to 0, so a handler only sets what it changes.
 */
public class BeforeEventRenderArgs {

	private String value;
	private String text;
	private DateTime start;
	private DateTime end;
	private String resource;
	private TagCollection tag;

	private String durationBarColor;
	private boolean durationBarVisible;
	private String durationBarImageUrl;
	
	private String backgroundColor;
	private String innerHTML;

	private String toolTip;
	private String contextMenuClientName;
	
	private String cssClass;
	
	private String backgroundImage;
	private String backgroundRepeat;

	private boolean eventResizeEnabled = true;
	private boolean eventMoveEnabled = true;
	private boolean eventClickEnabled = true;
	private boolean eventDeleteEnabled = true;
	private boolean eventRightClickEnabled = true;
	
	/**
	 * Stays null unless a handler sets it.
	 */
	private String staticBubbleHTML = null;

	private boolean eventMoveVerticalEnabled = true;
	private boolean eventMoveHorizontalEnabled = true;
	
	/**
	 * Created eagerly and has no setter, so handlers add areas to the returned collection
	 * directly.
	 */
	private AreaCollection areas = new AreaCollection();
	
	/**
	 * The 0 default and the int-only setter keep this field from ever being null, so unboxing in
	 * getPercentComplete cannot fail.
	 */
	private Integer percentComplete = 0;
	
	private DataItemWrapper dataItem;

	/**
	 * Resource is read with optString. The id, text, start and end are read with getString and
	 * parsed by DateTime.parseString.
	 */
	public BeforeEventRenderArgs(JSONObject e, String[] tagFields, Object data) {
		value = e.getString("id");
		text = e.getString("text");
		start = DateTime.parseString(e.getString("start"));
		end = DateTime.parseString(e.getString("end"));
		resource = e.optString("resource");
		// When e.isNull("tag") holds, tag stays null, and both getTag overloads dereference it.
		if (!e.isNull("tag")) {
			tag = new TagCollection(tagFields, toStringArray(e.getJSONArray("tag")));
		}
		// The wrapper is always created, whatever data holds, so getDataItem never returns null.
		dataItem = new DataItemWrapper(data);
	}
	
	/**
	 * Converts element by element and keeps positions, so string i is array element i. An empty
	 * array gives an empty result.
	 */
	private static String[] toStringArray(JSONArray array) {
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.optString(i);
		}
		return result;
	}

	public String getDurationBarColor() {
		return durationBarColor;
	}

	public void setDurationBarColor(String durationBarColor) {
		this.durationBarColor = durationBarColor;
	}

	public String getDurationBarImageUrl() {
		return durationBarImageUrl;
	}

	public void setDurationBarImageUrl(String durationBarImageUrl) {
		this.durationBarImageUrl = durationBarImageUrl;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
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

	public String getContextMenuClientName() {
		return contextMenuClientName;
	}

	public void setContextMenuClientName(String contextMenuClientName) {
		this.contextMenuClientName = contextMenuClientName;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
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

	public boolean isEventResizeEnabled() {
		return eventResizeEnabled;
	}

	public void setEventResizeEnabled(boolean eventResizeEnabled) {
		this.eventResizeEnabled = eventResizeEnabled;
	}

	public boolean isEventMoveEnabled() {
		return eventMoveEnabled;
	}

	public void setEventMoveEnabled(boolean eventMoveEnabled) {
		this.eventMoveEnabled = eventMoveEnabled;
	}

	public boolean isEventClickEnabled() {
		return eventClickEnabled;
	}

	public void setEventClickEnabled(boolean eventClickEnabled) {
		this.eventClickEnabled = eventClickEnabled;
	}

	public boolean isEventDeleteEnabled() {
		return eventDeleteEnabled;
	}

	public void setEventDeleteEnabled(boolean eventDeleteEnabled) {
		this.eventDeleteEnabled = eventDeleteEnabled;
	}

	public boolean isEventRightClickEnabled() {
		return eventRightClickEnabled;
	}

	public void setEventRightClickEnabled(boolean eventRightClickEnabled) {
		this.eventRightClickEnabled = eventRightClickEnabled;
	}

	public String getStaticBubbleHTML() {
		return staticBubbleHTML;
	}

	public void setStaticBubbleHTML(String staticBubbleHTML) {
		this.staticBubbleHTML = staticBubbleHTML;
	}

	public String getValue() {
		return value;
	}

	public String getTag(int index) {
		return tag.get(index);
	}

	public String getTag(String field) {
		return tag.get(field);
	}

	public DateTime getStart() {
		return start;
	}

	public DateTime getEnd() {
		return end;
	}

	public String getText() {
		return text;
	}

	public String getResource() {
		return resource;
	}

	public boolean isDurationBarVisible() {
		return durationBarVisible;
	}

	public void setDurationBarVisible(boolean durationBarVisible) {
		this.durationBarVisible = durationBarVisible;
	}

	public boolean isEventMoveVerticalEnabled() {
		return eventMoveVerticalEnabled;
	}

	public void setEventMoveVerticalEnabled(boolean eventMoveVerticalEnabled) {
		this.eventMoveVerticalEnabled = eventMoveVerticalEnabled;
	}

	public boolean isEventMoveHorizontalEnabled() {
		return eventMoveHorizontalEnabled;
	}

	public void setEventMoveHorizontalEnabled(boolean eventMoveHorizontalEnabled) {
		this.eventMoveHorizontalEnabled = eventMoveHorizontalEnabled;
	}

	public AreaCollection getAreas() {
		return areas;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}
	
	public int getPercentComplete() {
		return percentComplete;
	}

	public DataItemWrapper getDataItem() {
		return dataItem;
	}
	
}
