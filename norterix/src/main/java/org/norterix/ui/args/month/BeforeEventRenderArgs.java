/*
 * Holds the display settings for one month event, built from that event's JSON object. The
 * constructor parses id, text, start, end, tags and the recurrence fields once, and these have
 * getters only. Colors, HTML, tooltip, menu name, CSS class, bubble HTML, the action flags and
 * areas start at defaults. Callers change them through setters and read them back.
 */
package org.norterix.ui.args.month;

import org.norterix.data.AreaCollection;
import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.DataItemWrapper;

public class BeforeEventRenderArgs {
    private String value;
    private String text;
    private DateTime start;
    private DateTime end;
    private TagCollection tag;
    private boolean recurrent;
    private String recurrentMasterId;

    private String backgroundColor;
    private String backgroundImage;
    private String innerHTML;
    private String toolTip;
    private String contextMenuClientName;
    private String cssClass;
    private DataItemWrapper dataItem;
    /**
     * Null here means no static bubble HTML has been set.
     */
    private String staticBubbleHTML = null;

    /**
     * The four action flags start true, so each action stays enabled unless a caller calls its
     * setter with false.
     */
    private boolean eventResizeEnabled = true;
    private boolean eventMoveEnabled = true;
    private boolean eventClickEnabled = true;
    private boolean eventRightClickEnabled = true;

    /**
     * Created per instance, so callers can add areas through getAreas without a null check.
     */
    private AreaCollection areas = new AreaCollection();

    public BeforeEventRenderArgs(JSONObject data, String[] tagNames, Object dataItemSource) {
        // A null id in the JSON becomes a Java null instead of a string.
        value = data.isNull("id") ? null : data.getString("id");
        text = data.getString("text");
        // start and end must be strings that DateTime.parseString accepts. They are parsed once
        // here and cannot be replaced later.
        start = DateTime.parseString(data.getString("start"));
        end = DateTime.parseString(data.getString("end"));
        // When the JSON tag is null the field stays null, so either getTag overload needs an event
        // that carried tag data.
        if (!data.isNull("tag")) {
            // The tag names go in together with the values, so getTag can look a value up by name
            // as well as by position.
            tag = new TagCollection(tagNames, toStringArray(data.getJSONArray("tag")));
        }
        // The source object is wrapped here and exposed through getDataItem.
        dataItem = new DataItemWrapper(dataItemSource);

        recurrent = data.optBoolean("recurrent");
        // Same null handling as id: a JSON null master id becomes a Java null.
        recurrentMasterId = data.isNull("recurrentMasterId") ? null : data.getString("recurrentMasterId");
    }

    /**
     * Copies the JSON array element by element with optString, keeping order and length; a
     * three-element array gives a String[3].
     */
    private static String[] toStringArray(JSONArray array) {
        String[] result = new String[array.length()];
        for(int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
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

    public String getValue() {
        return value;
    }

    public String getTag(int index) {
        // Forwards to the tag collection, which the constructor sets only when the event had tags.
        return tag.get(index);
    }

    public String getTag(String name) {
        return tag.get(name);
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

    public AreaCollection getAreas() {
        return areas;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public DataItemWrapper getDataItem() {
        return dataItem;
    }

    public String getStaticBubbleHTML() {
        return staticBubbleHTML;
    }

    public void setStaticBubbleHTML(String staticBubbleHTML) {
        this.staticBubbleHTML = staticBubbleHTML;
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

    public boolean isEventRightClickEnabled() {
        return eventRightClickEnabled;
    }

    public void setEventRightClickEnabled(boolean eventRightClickEnabled) {
        this.eventRightClickEnabled = eventRightClickEnabled;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
