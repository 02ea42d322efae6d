/*
 * Holds the display settings for one scheduler event, built from that event's JSON object. The
 * constructor parses id, text, times, resource, join, recurrence and tag fields once. Of these,
 * only join has a setter. Duration bar, colors, HTML, tooltip, menu name, CSS class, background,
 * bubble HTML, action flags, areas, versions, percentComplete and container start at defaults, and
 * callers change them through setters and read them back.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.AreaCollection;
import org.norterix.data.EventVersionCollection;
import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.DataItemWrapper;

public class BeforeEventRenderArgs {
    private String id;
    private String text;
    private DateTime start;
    private DateTime end;
    private String resource;
    private String join;
    private TagCollection tag;
    private boolean recurrent;
    private String recurrentMasterId;

    private String durationBarColor;
    private String durationBarBackgroundColor;
    /**
     * Unlike the action flags below, this starts false, so the duration bar stays hidden unless a
     * caller enables it.
     */
    private boolean durationBarVisible;
    private String durationBarImageUrl;
    private String backgroundColor;
    private String innerHTML;
    private String toolTip;
    private String contextMenuClientName;
    private String cssClass;
    private String backgroundImage;
    private String backgroundRepeat;
    
    /**
     * All eight action flags start true, so each action stays enabled unless its setter is called
     * with false.
     */
    private boolean eventResizeEnabled = true;
    private boolean eventMoveEnabled = true;
    private boolean eventClickEnabled = true;
    private boolean eventDeleteEnabled = true;
    private boolean eventDoubleClickEnabled = true;
    private boolean eventRightClickEnabled = true;
    /**
     * The vertical and horizontal move flags are stored separately from eventMoveEnabled; this
     * class does not tie them together.
     */
    private boolean eventMoveVerticalEnabled = true;
    private boolean eventMoveHorizontalEnabled = true;

    /**
     * Null means no static bubble HTML has been set.
     */
    private String staticBubbleHTML = null;

    /**
     * areas and versions are created per instance, so callers can fill them through the getters
     * without null checks.
     */
    private AreaCollection areas = new AreaCollection();

    private EventVersionCollection versions = new EventVersionCollection();

    /**
     * Boxed but initialised to 0 and set only through an int setter, so getPercentComplete never
     * unboxes a null.
     */
    private Integer percentComplete = 0;

    private DataItemWrapper dataItem;
    /**
     * container is not read from the JSON; it stays null until setContainer assigns it.
     */
    private String container;

    public BeforeEventRenderArgs(JSONObject data, String[] tagNames, Object dataItemSource) {
        // A null id in the JSON becomes a Java null, which makes isRecurrentException false.
        id = data.isNull("id") ? null : data.getString("id");
        text = data.getString("text");
        // start and end must be strings that DateTime.parseString accepts; they are parsed once
        // and have no setters.
        start = DateTime.parseString(data.getString("start"));
        end = DateTime.parseString(data.getString("end"));
        // resource and join are read with optString, unlike text, start and end, which use
        // getString.
        resource = data.optString("resource");
        // recurrent comes straight from a JSON flag here. The scheduler EventActionArgs derives it
        // from recurrentMasterId instead.
        recurrent = data.optBoolean("recurrent");
        join = data.optString("join");
        recurrentMasterId = data.isNull("recurrentMasterId") ? null : data.getString("recurrentMasterId");
        // When the JSON tag is null the field stays null, so either getTag overload needs an event
        // that carried tag data.
        if (!data.isNull("tag")) {
            // The names go in with the values, so getTag can find a value by name as well as by
            // index.
            tag = new TagCollection(tagNames, toStringArray(data.getJSONArray("tag")));
        }
        dataItem = new DataItemWrapper(dataItemSource);
    }

    /**
     * Copies the JSON array element by element with optString, keeping order and length; two
     * elements give a String[2].
     */
    private static String[] toStringArray(JSONArray array) {
        String[] result = new String[array.length()];
        for(int i = 0; i < array.length(); i++) {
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

    public boolean isEventDoubleClickEnabled() {
        return eventDoubleClickEnabled;
    }

    public void setEventDoubleClickEnabled(boolean eventDoubleClickEnabled) {
        this.eventDoubleClickEnabled = eventDoubleClickEnabled;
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
        return id;
    }

    /**
     * Forwards to the tag collection, which is set only when the event JSON had tags.
     */
    public String getTag(int index) {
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

    /**
     * Stores any int as given; this class applies no range check, so 150 is kept as 150.
     */
    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public DataItemWrapper getDataItem() {
        return dataItem;
    }

    public String getDurationBarBackgroundColor() {
        return durationBarBackgroundColor;
    }

    public void setDurationBarBackgroundColor(String durationBarBackgroundColor) {
        this.durationBarBackgroundColor = durationBarBackgroundColor;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public boolean isRecurrentException() {
        // With recurrent true and id "e1" this returns true. With recurrent true and a null id it
        // returns false, and with recurrent false it is always false.
        return recurrent && id != null;
    }

    public String getRecurrentMasterId() {
        return recurrentMasterId;
    }

    public String getJoin() {
        return join;
    }

    /**
     * join is the only parsed field with a setter, so it may differ from the JSON after
     * construction.
     */
    public void setJoin(String join) {
        this.join = join;
    }

    public String getId() {
        return id;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public EventVersionCollection getVersions() {
        return versions;
    }
}
