/*
 * Prepares one Gantt task for rendering. fromTask copies the task's values, builds box and row
 * settings and one cell per gantt column; a handler may then change them before toJSON merges them
 * into the task's own JSON. TaskBox and TaskRow are inner classes that read the outer task and
 * gantt, and the column cells read the tag copy, so fromTask must fill these in a fixed order. Box
 * and row JSON carry only values that differ from their defaults, and each is attached only when
 * it has at least one key.
 */
package org.norterix.ui.args.gantt;

import java.util.ArrayList;

import org.norterix.data.AreaCollection;
import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.data.TaskColumn;
import org.norterix.data.TaskTagMap;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.DataItemWrapper;
import org.norterix.ui.NorteRixGantt;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.enums.gantt.TaskGroupMode;
import org.norterix.ui.enums.gantt.TaskType;
import org.norterix.util.Str;
import org.norterix.util.Xml;

public class BeforeTaskRenderArgs extends NorteRixArgs {

    private Task task;
    private NorteRixGantt gantt;

    /**
     * Values copied from the task and partly adjusted in fromTask; they have getters but no
     * setters.
     */
    private String id;
    private DateTime start;
    private DateTime end;
    private String text;
    private TaskType type;
    private DataItemWrapper dataItem;
    private TaskBox box;
    private TaskRow row;
    private TaskTagMap tags;

    public static BeforeTaskRenderArgs fromTask(Task task, NorteRixGantt gantt) {
        BeforeTaskRenderArgs args = new BeforeTaskRenderArgs();
        args.task = task;
        args.gantt = gantt;

        args.id = task.getId();
        args.start = task.getStart();
        args.end = task.getEnd();
        args.text = task.getText();
        args.type = task.getType();
        // Each args instance gets its own DataItemWrapper around the task's raw data item.
        args.dataItem = new DataItemWrapper(task.getDataItem());

        // args.new is needed because TaskBox and TaskRow are inner classes. Their constructors
        // read task and gantt, which were assigned above, so these lines must come after those
        // assignments.
        args.box = args.new TaskBox();
        args.row = args.new TaskRow();

        // Tags are copied before columns are loaded because loadColumns looks up custom column
        // properties in the copied tags.
        args.loadTags();
        args.loadColumns();

        if (task.getType() == TaskType.MILESTONE) {
            // A milestone's end becomes its start, so a milestone starting at 10:00 reports an end
            // of 10:00 whatever the task stored.
            args.end = args.start;
        }

        // Any task with children is reported as GROUP, even a milestone. In AUTO group mode, start
        // and end are then replaced by the children's span from getChildrenStartEnd, which
        // overrides the milestone adjustment above.
        if (task.getChildren().size() > 0) {
            args.type = TaskType.GROUP;
            if (gantt.getTaskGroupMode() == TaskGroupMode.AUTO) {
                Task.StartEnd startEnd = task.getChildrenStartEnd();
                args.start = startEnd.getStart();
                args.end = startEnd.getEnd();
            }
        }

        return args;
    }

    private void loadColumns() {

        // Clearing first lets a repeated call rebuild the cells instead of appending a second set.
        row.columns.clear();

        for (TaskColumn column : gantt.getColumns()) {
            TaskRowColumn cell = new TaskRowColumn();

            // A null or empty property shows the task text, and so does the property text in any
            // letter case, such as Text. A property found in the tags shows that tag's value,
            // which may be null. Any other property leaves the value null.
            if (Str.isNullOrEmpty(column.getProperty())) {
                // non-text header
                cell.value = text; // by default, show text in all columns
            }
            else if (column.getProperty() != null && column.getProperty().toLowerCase().equals("text")) {
                // text
                cell.value = text;
            }
            else if (tags.containsKey(column.getProperty())) {
                // custom property
                cell.value = tags.get(column.getProperty()); // default value load
            }

            // Only html is sent to the client; value keeps the unescaped text for handlers.
            cell.html = Xml.escape(cell.value); // by default escape the value

            row.columns.add(cell);
        }
    }

    private void loadTags() {
        tags = new TaskTagMap();
        // Each non-null tag value is cast to String, so a value of another type throws
        // ClassCastException. Null values are kept under their key.
        for (String key : task.getTags().keySet()) {
            if (task.getTags().get(key) != null) {
                tags.put(key, (String) task.getTags().get(key));
            }
            else {
                tags.put(key, null);
            }
        }
    }

    public boolean hasChildren() {
        // Looks at the task's own children, not at the type stored in these args.
        return task.getChildren().size() > 0;
    }

    /**
     * The base JSON comes from task.toJSON(), so the id, dates, text and type held here do not
     * replace what the task writes; only box and row settings are added.
     */
    public JSONObject toJSON() {
        JSONObject json = task.toJSON();

        JSONObject boxJson = box.toJson();
        // A box or row with no keys is left out rather than sent as an empty object.
        if (boxJson.length() > 0) {
            json.put("box", boxJson);
        }

        JSONObject rowJson = row.toJSON();
        if (rowJson.length() > 0) {
            json.put("row", rowJson);
        }

        return json;

    }

    /**
     * Per-task bar settings, with defaults set in the constructor. toJson sends each setting only
     * when it differs from its default and maps names to client keys, such as backgroundColor to
     * backColor and contextMenuClientName to contextMenu.
     */
    public class TaskBox {
        private String backgroundImage;
        private String backgroundRepeat;
        private String bubbleHtml;
        private String borderColor;
        private boolean rightClickEnabled;
        private String cssClass;
        private String toolTip;
        private String contextMenuClientName;
        private AreaCollection areas;
        private String barColor;
        private String barBackColor;
        private boolean barVisible;
        private String backgroundColor;
        private String html;
        private String htmlRight;
        private String htmlLeft;
        private boolean resizeEnabled;
        private boolean moveEnabled;
        private boolean clickEnabled;
        private boolean doubleClickEnabled;
        private boolean deleteEnabled;

        /**
         * Interaction flags and bar visibility all start true, so a handler only turns them off.
         * htmlRight starts as the escaped task text.
         */
        TaskBox() {
            areas = new AreaCollection();
            rightClickEnabled = true;
            clickEnabled = true;
            doubleClickEnabled = true;
            moveEnabled = true;
            resizeEnabled = true;
            deleteEnabled = true;
            barVisible = true;
            htmlRight = Xml.escape(task.getText()); // default value load
        }

        /**
         * Uses the task's stored type and children. A TASK with no children is regular; a
         * MILESTONE, or any task with children, is not.
         */
        boolean isRegular() {
            return task.getType() == TaskType.TASK && task.getChildren().size() == 0;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();

            if (areas.size() > 0) {
                json.put("areas", areas.getJSON());
            }

            if (!Str.isNullOrEmpty(backgroundImage)) {
                json.put("backImage", backgroundImage);
            }

            if (!Str.isNullOrEmpty(backgroundRepeat)) {
                json.put("backRepeat", backgroundRepeat);
            }

            if (!Str.isNullOrEmpty(bubbleHtml)) {
                json.put("bubbleHtml", bubbleHtml);
            }

            if (!Str.isNullOrEmpty(borderColor)) {
                json.put("borderColor", borderColor);
            }

            // Boolean settings are sent negated and only when false: rightClickEnabled false
            // becomes rightClickDisabled true, and barVisible false below becomes barHidden true.
            if (!rightClickEnabled) {
                json.put("rightClickDisabled", true);
            }

            if (!Str.isNullOrEmpty(cssClass)) {
                json.put("cssClass", cssClass);
            }

            if (!Str.isNullOrEmpty(toolTip)) {
                json.put("toolTip", toolTip);
            }

            if (!Str.isNullOrEmpty(contextMenuClientName)) {
                json.put("contextMenu", contextMenuClientName);
            }

            if (!Str.isNullOrEmpty(barColor)) {
                json.put("barColor", barColor);
            }

            if (!Str.isNullOrEmpty(barBackColor)) {
                json.put("barBackColor", barBackColor);
            }

            if (!barVisible) {
                json.put("barHidden", true);
            }

            if (!Str.isNullOrEmpty(backgroundColor)) {
                json.put("backColor", backgroundColor);
            }

            // Groups and milestones never send an html key here, even when a handler set one.
            if (isRegular()) {
                // the default HTML text is the percentage
                if (html == null) {
                    // A completion of 40 gives the text 40%.
                    json.put("html", task.getComplete() + "%");
                }
                else {
                    // Only null falls back to the percentage, so any set html, even an empty
                    // string, is sent unchanged.
                    json.put("html", html);
                }
            }

            if (!resizeEnabled) {
                json.put("resizeDisabled", true);
            }

            if (!moveEnabled) {
                json.put("moveDisabled", true);
            }

            if (!clickEnabled) {
                json.put("clickDisabled", true);
            }

            if (!doubleClickEnabled) {
                json.put("doubleClickDisabled", true);
            }

            if (!deleteEnabled) {
                json.put("deleteDisabled", true);
            }

            // htmlRight holds the escaped task text from the constructor, so it is sent unless it
            // is null or empty, for example after a handler clears it.
            if (!Str.isNullOrEmpty(htmlRight)) {
                json.put("htmlRight", htmlRight);
            }

            if (!Str.isNullOrEmpty(htmlLeft)) {
                json.put("htmlLeft", htmlLeft);
            }

            return json;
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

        public String getBubbleHtml() {
            return bubbleHtml;
        }

        public void setBubbleHtml(String bubbleHtml) {
            this.bubbleHtml = bubbleHtml;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public boolean isRightClickEnabled() {
            return rightClickEnabled;
        }

        public void setRightClickEnabled(boolean rightClickEnabled) {
            this.rightClickEnabled = rightClickEnabled;
        }

        public String getCssClass() {
            return cssClass;
        }

        public void setCssClass(String cssClass) {
            this.cssClass = cssClass;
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

        public String getBarColor() {
            return barColor;
        }

        public void setBarColor(String barColor) {
            this.barColor = barColor;
        }

        public String getBarBackColor() {
            return barBackColor;
        }

        public void setBarBackColor(String barBackColor) {
            this.barBackColor = barBackColor;
        }

        public boolean isBarVisible() {
            return barVisible;
        }

        public void setBarVisible(boolean barVisible) {
            this.barVisible = barVisible;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public String getHtmlRight() {
            return htmlRight;
        }

        public void setHtmlRight(String htmlRight) {
            this.htmlRight = htmlRight;
        }

        public String getHtmlLeft() {
            return htmlLeft;
        }

        public void setHtmlLeft(String htmlLeft) {
            this.htmlLeft = htmlLeft;
        }

        public boolean isResizeEnabled() {
            return resizeEnabled;
        }

        public void setResizeEnabled(boolean resizeEnabled) {
            this.resizeEnabled = resizeEnabled;
        }

        public boolean isMoveEnabled() {
            return moveEnabled;
        }

        public void setMoveEnabled(boolean moveEnabled) {
            this.moveEnabled = moveEnabled;
        }

        public boolean isClickEnabled() {
            return clickEnabled;
        }

        public void setClickEnabled(boolean clickEnabled) {
            this.clickEnabled = clickEnabled;
        }

        public boolean isDoubleClickEnabled() {
            return doubleClickEnabled;
        }

        public void setDoubleClickEnabled(boolean doubleClickEnabled) {
            this.doubleClickEnabled = doubleClickEnabled;
        }

        public boolean isDeleteEnabled() {
            return deleteEnabled;
        }

        public void setDeleteEnabled(boolean deleteEnabled) {
            this.deleteEnabled = deleteEnabled;
        }

        public AreaCollection getAreas() {
            return areas;
        }
    }

    /**
     * Per-task row settings. minHeight and marginBottom start at the gantt's values and expanded
     * starts at the task's state; toJSON sends only the values that differ.
     */
    public class TaskRow {
        private AreaCollection areas;
        private boolean expanded;
        private String backgroundColor;
        private String bubbleHtml;
        private String cssClass;
        private String toolTip;
        private String html;
        private String contextMenuClientName;
        private int minHeight;
        private int marginBottom;
        private boolean moveEnabled;
        private TaskRowColumnList columns;

        TaskRow() {
            areas = new AreaCollection();
            columns = new TaskRowColumnList();
            marginBottom = gantt.getRowMarginBottom();
            minHeight = gantt.getRowMinHeight();
            expanded = task.isExpanded();
            moveEnabled = true;
        }

        JSONObject toJSON() {
            JSONObject json = new JSONObject();

            if (areas.size() > 0) {
                json.put("areas", areas.getJSON());
            }

            if (!Str.isNullOrEmpty(backgroundColor)) {
                json.put("backColor", backgroundColor);
            }

            if (!Str.isNullOrEmpty(bubbleHtml)) {
                json.put("bubbleHtml", bubbleHtml);
            }

            if (!Str.isNullOrEmpty(cssClass)) {
                json.put("cssClass", cssClass);
            }

            if (!Str.isNullOrEmpty(toolTip)) {
                json.put("toolTip", toolTip);
            }

            if (!Str.isNullOrEmpty(html)) {
                json.put("html", html);
            }

            if (!Str.isNullOrEmpty(contextMenuClientName)) {
                json.put("contextMenu", contextMenuClientName);
            }

            // Compares against the gantt's current values, not the ones copied at construction.
            // With a row min height of 20, setting minHeight to 30 sends 30, while setting it back
            // to 20 sends nothing.
            if (gantt.getRowMinHeight() != minHeight) {
                json.put("minHeight", minHeight);
            }

            if (gantt.getRowMarginBottom() != marginBottom) {
                json.put("marginBottom", marginBottom);
            }

            if (! moveEnabled) {
                json.put("moveDisabled", true);
            }

            // expanded is sent inverted as collapsed, and only for collapsed rows.
            if (! expanded) {
                json.put("collapsed", true);
            }

            // Only each cell's html is sent, in gantt column order; value stays on the server.
            if (columns.size() > 0) {
                JSONArray array = new JSONArray();

                for (TaskRowColumn column : columns) {
                    JSONObject cell = new JSONObject();
                    cell.put("html", column.html);
                    array.put(cell);
                }

                json.put("columns", array);
            }

            return json;
        }

        /**
         * When any columns exist, the row html is the first column's html, so getHtml and setHtml
         * work on that cell and leave the row's own field unchanged. Without columns, the field is
         * used and sent under html.
         */
        public String getHtml() {
            if (columns != null && columns.size() > 0) {
                return columns.get(0).getHtml();
            }
            return html;
        }

        public void setHtml(String html) {
            if (columns != null && columns.size() > 0) {
                columns.get(0).setHtml(html);
            }
            else {
                this.html = html;
            }
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getBubbleHtml() {
            return bubbleHtml;
        }

        public void setBubbleHtml(String bubbleHtml) {
            this.bubbleHtml = bubbleHtml;
        }

        public String getCssClass() {
            return cssClass;
        }

        public void setCssClass(String cssClass) {
            this.cssClass = cssClass;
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

        public int getMinHeight() {
            return minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public void setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
        }

        public boolean isMoveEnabled() {
            return moveEnabled;
        }

        public void setMoveEnabled(boolean moveEnabled) {
            this.moveEnabled = moveEnabled;
        }

        public AreaCollection getAreas() {
            return areas;
        }

        public TaskRowColumnList getColumns() {
            return columns;
        }
    }

    /**
     * Gives the column cell list its own type; it adds nothing to ArrayList.
     */
    public class TaskRowColumnList extends ArrayList<TaskRowColumn> {

    }

    /**
     * One cell per gantt column: value is the raw text or tag value, and html is the escaped form
     * sent to the client. html is not recomputed, so a handler that changes value must also set
     * html for the change to show.
     */
    public class TaskRowColumn {
        String value;
        String html;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }
    }

    /**
     * Delegates to the task on each call.
     */
    public TaskCollection getChildren() {
        return this.task.getChildren();
    }

    public String getId() {
        return id;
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

    public TaskType getType() {
        return type;
    }

    public DataItemWrapper getDataItem() {
        return dataItem;
    }

    /**
     * The box and row returned here are the objects that toJSON reads, so changes made through
     * them are sent.
     */
    public TaskBox getBox() {
        return box;
    }

    public TaskRow getRow() {
        return row;
    }

    public TaskTagMap getTags() {
        return tags;
    }
}
