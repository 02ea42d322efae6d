/*
 * Carries one event into a before-render hook. The constructor reads identity, text, times,
 * resource, recurrence and tag data from the event's JSON, and the hook then fills display options
 * such as colors, HTML, tooltip, CSS class, images and clickable areas through setters. The event
 * data fields have getters only, so the hook can change how the event looks and what users may do
 * with it, but not its identity or times. Permission flags start enabled, while the duration bar
 * starts hidden because its boolean defaults to false.
 */
package org.norterix.ui.args.calendar;

import org.norterix.data.AreaCollection;
import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.DataItemWrapper;

public class BeforeEventRenderArgs {

    private String id;

    private String text;

    private DateTime start, end;

    private String resource;

    /**
     * Stays null when the JSON tag is null or absent.
     */
    private TagCollection tag;

    /**
     * The explicit false is what remains when "allday" is missing or null.
     */
    private boolean isAllDay = false;

    private boolean recurrent;
    private String recurrentMasterId;

    private String durationBarColor;

    private String durationBarImageUrl;

    private boolean durationBarVisible;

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
     * Null means the hook set no static bubble; the same holds for headerHTML.
     */
    private String staticBubbleHTML = null;

    private String headerHTML = null;

    /**
     * Created up front so the hook can add areas without a null check; there is no setter, so
     * areas are added to this collection rather than replaced.
     */
    private AreaCollection areas = new AreaCollection();

    private DataItemWrapper dataItem;

    public BeforeEventRenderArgs(JSONObject e, String[] tagFieldsNames, Object dataItem) {
        // The isNull check maps a JSON null id to a Java null instead of passing it to getString;
        // recurrentMasterId is handled the same way.
        this.id = e.isNull("id") ? null : e.getString("id");
        this.text = e.getString("text");

        // Start and end arrive as strings and are parsed here.
        this.start = DateTime.parseString(e.getString("start"));
        this.end = DateTime.parseString(e.getString("end"));

        // optString is used, so a missing resource does not fail construction, unlike the required
        // text, start and end reads.
        this.resource = e.optString("resource");

        this.recurrent = e.optBoolean("recurrent");
        this.recurrentMasterId = e.isNull("recurrentMasterId") ? null : e.getString("recurrentMasterId");

        // Tags are built only when present; their positional values are paired with tagFieldsNames
        // so they can be looked up by index or by one of those names.
        if (!e.isNull("tag")) {
            this.tag = new TagCollection(tagFieldsNames, toStringArray(e.getJSONArray("tag")));
        }

        if (!e.isNull("allday")) {
            this.isAllDay = e.getBoolean("allday");
        }

        // A new wrapper is always created, so getDataItem never returns null, even though the
        // wrapped object may be null.
        this.dataItem = new DataItemWrapper(dataItem);
    }

    /**
     * Produces an array the same length as the JSON array, converting each element with optString.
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

    /**
     * Returns the same id as getId.
     */
    public String getValue() {
        return this.id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * When the event had no tag, this field is null and both getTag overloads throw a
     * NullPointerException.
     */
    public String getTag(int index) {
        return this.tag.get(index);
    }

    public String getTag(String name) {
        return this.tag.get(name);
    }

    public DateTime getStart() {
        return this.start;
    }

    public DateTime getEnd() {
        return this.end;
    }

    public String getText() {
        return this.text;
    }

    public String getResource() {
        return this.resource;
    }

    public boolean isAllDay() {
        return this.isAllDay;
    }

    public String getHeaderHTML() {
        return headerHTML;
    }

    public void setHeaderHTML(String headerHTML) {
        this.headerHTML = headerHTML;
    }

    public AreaCollection getAreas() {
        return areas;
    }

    public DataItemWrapper getDataItem() {
        return dataItem;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    /**
     * An exception needs both the recurrent flag and a non-null id: recurrent=true with id "e1"
     * gives true, while recurrent=true with a null id gives false.
     */
    public boolean isRecurrentException() {
        return this.recurrent && this.id != null;
    }

    /**
     * False unless the hook sets it.
     */
    public boolean isDurationBarVisible() {
        return durationBarVisible;
    }

    public void setDurationBarVisible(boolean durationBarVisible) {
        this.durationBarVisible = durationBarVisible;
    }
}
