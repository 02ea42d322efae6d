/*
 * Runs the server side of a Gantt chart, answering one JSON callback per HTTP request. process
 * reads the request body and passes it to callback, which restores the chart's state from the
 * "header" object and range-checks it. It then calls onPrepare, routes the "action" to one
 * overridable on* hook, calls onFinish and range-checks again. Finally it builds the JSON reply:
 * bubble requests return only bubble HTML, and the tasks, links, time headers and cell data are
 * sent only after a hook has called update(). getCell and doIncludeCell give the per-cell
 * rendering code a way to run the cell hooks.
 */
package org.norterix.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norterix.data.LinkCollection;
import org.norterix.data.Task;
import org.norterix.data.TaskCollection;
import org.norterix.data.TaskColumnCollection;
import org.norterix.data.TimeCellCollection;
import org.norterix.data.TimeHeaderCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.date.TimeSpan;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONException;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.gantt.BeforeCellRenderArgs;
import org.norterix.ui.args.gantt.BeforeTaskRenderArgs;
import org.norterix.ui.args.gantt.BeforeTimeHeaderRenderArgs;
import org.norterix.ui.args.gantt.CommandArgs;
import org.norterix.ui.args.gantt.IncludeCellArgs;
import org.norterix.ui.args.gantt.LinkCreateArgs;
import org.norterix.ui.args.gantt.LinkMenuClickArgs;
import org.norterix.ui.args.gantt.RowBubbleArgs;
import org.norterix.ui.args.gantt.RowClickArgs;
import org.norterix.ui.args.gantt.RowCreateArgs;
import org.norterix.ui.args.gantt.RowDoubleClickArgs;
import org.norterix.ui.args.gantt.RowEditArgs;
import org.norterix.ui.args.gantt.RowMenuClickArgs;
import org.norterix.ui.args.gantt.RowMoveArgs;
import org.norterix.ui.args.gantt.RowSelectArgs;
import org.norterix.ui.args.gantt.TaskBubbleArgs;
import org.norterix.ui.args.gantt.TaskClickArgs;
import org.norterix.ui.args.gantt.TaskDoubleClickArgs;
import org.norterix.ui.args.gantt.TaskMenuClickArgs;
import org.norterix.ui.args.gantt.TaskMoveArgs;
import org.norterix.ui.args.gantt.TaskResizeArgs;
import org.norterix.ui.args.gantt.TaskRightClickArgs;
import org.norterix.ui.enums.CellWidthSpec;
import org.norterix.ui.enums.EventSource;
import org.norterix.ui.enums.GroupBy;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.TimeScale;
import org.norterix.ui.enums.UpdateType;
import org.norterix.ui.enums.WeekStarts;
import org.norterix.ui.enums.gantt.TaskGroupMode;
import org.norterix.util.LocaleParser;

/**
 * Gantt.
 */
public class NorteRixGantt {
	/**
	 * Set by process at the start of each request and null before the first one; hooks can reach
	 * them through getRequest and getResponse.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;
	private String id;
	private DateTime startDate;
	private int days;
	private int cellDuration;
	private GroupBy cellGroupBy;
	private int cellWidth;
	private JSONObject clientState;
	private boolean showNonBusiness;
	private int businessBeginsHour;
	private int businessEndsHour;
	private Locale locale;
	private TimeHeaderCollection timeHeaders;
	private TimeCellCollection timeline = new TimeCellCollection();
	private TimeFormat timeFormat;
	private WeekStarts weekStarts;
	private TimeScale scale;
	private BubbleDetails bubble;
	private TimeZone timeZone = null;
	/**
	 * Stays NONE unless a hook calls an update method; with NONE the reply carries only the action
	 * metadata and no chart data.
	 */
	private UpdateType updateType = UpdateType.NONE;
	private String updateMessage;
	private JSONObject callbackData;
	private CellWidthSpec cellWidthSpec;
	private int scrollX;
	private int scrollY;
	private int rowMarginBottom;
	private int rowMinHeight;
	private Object taskGroupMode;
	private TaskCollection tasks = new TaskCollection();
	private TaskColumnCollection columns = new TaskColumnCollection();
	private LinkCollection links = new LinkCollection();
	/**
	 * Package-private and built while the object is created, with a parent that wraps this
	 * instance; callback uses it to prepare and serialize the timeline and group lines.
	 */
	SchedulerTimeHeader timeHeader = new SchedulerTimeHeader(new GanttTimeHeaderParent(this));
	
	/**
	 * Rebuilt on every callback from the ids in the header's "selectedRows", and null until the
	 * first callback runs.
	 */
	private Collection<Task> selectedRows;

	/**
	 * Empty default hooks for subclasses to override. onPrepare runs after state is restored and
	 * checked, and onFinish runs after the action's hook. Each hook may throw a checked exception,
	 * which callback wraps in a RuntimeException.
	 */
	public void onPrepare() throws Exception {}
	public void onFinish() throws Exception {}
	public void onInit() throws Exception {}
	public void onCommand(CommandArgs args) throws Exception {}
	public void onTaskClick(TaskClickArgs args) throws Exception {}
	public void onTaskDoubleClick(TaskDoubleClickArgs args) throws Exception {}
	public void onRowClick(RowClickArgs args) throws Exception {}
	public void onTaskMenuClick(TaskMenuClickArgs args) throws Exception {}
	public void onTaskRightClick(TaskRightClickArgs args) throws Exception {}
	public void onRowMenuClick(RowMenuClickArgs args) throws Exception {}
	public void onTaskResize(TaskResizeArgs args) throws Exception {}
	public void onTaskMove(TaskMoveArgs args) throws Exception {}
	public void onLinkCreate(LinkCreateArgs args) throws Exception {}
	public void onLinkMenuClick(LinkMenuClickArgs args) throws Exception {}
	public void onRowCreate(RowCreateArgs args) throws Exception {}
	public void onRowDoubleClick(RowDoubleClickArgs args) throws Exception {}
	public void onRowEdit(RowEditArgs args) throws Exception {}
	public void onRowMove(RowMoveArgs args) throws Exception {}
	public void onRowSelect(RowSelectArgs args) throws Exception {}
	public void onBeforeTaskRender(BeforeTaskRenderArgs args) throws Exception {}
	public void onBeforeTimeHeaderRender(BeforeTimeHeaderRenderArgs args) throws Exception {}
	public void onBeforeCellRender(BeforeCellRenderArgs args) throws Exception {}
	public void onIncludeCell(IncludeCellArgs args) throws Exception {}
	public void onTaskBubble(TaskBubbleArgs args) throws Exception {}
	public void onRowBubble(RowBubbleArgs args) throws Exception {}

	/**
	 * Default time headers are one MONTH row above one DAY row; callback replaces them with the
	 * header's "timeHeaders" array.
	 */
	public NorteRixGantt() {
		this.timeHeaders = new TimeHeaderCollection();
		this.timeHeaders.add(GroupBy.MONTH);
		this.timeHeaders.add(GroupBy.DAY);
	}

	/**
	 * Restores state, dispatches the action and builds the reply; a missing required key (action,
	 * header, type, id and the other get* fields) fails before any hook runs.
	 */
	private JSONObject callback(JSONObject callbackJson) {
		try {
			String action = callbackJson.getString("action");
			JSONObject parameters = callbackJson.optJSONObject("parameters");
			JSONObject data = callbackJson.optJSONObject("data");
			JSONObject header = callbackJson.getJSONObject("header");
			EventSource source = EventSource.fromString(callbackJson.getString("type"));

			Version.check(header.optString("v"));

			this.id = header.getString("id");
			this.startDate = header.getDateTime("startDate");
			this.days = header.optInt("days");
			// A days value of 0 is raised to 1 so the lower bound of 1 in sanityCheck holds.
			if (this.days == 0) {
				this.days = 1;
			}
			this.cellDuration = header.getInt("cellDuration");
			this.cellGroupBy = GroupBy.fromString(header.getString("cellGroupBy"));
			this.cellWidth = header.getInt("cellWidth");
			this.cellWidthSpec = CellWidthSpec.fromString(header.getString("cellWidthSpec"));
			this.clientState = header.getJSONObject("clientState");
			this.scrollX = header.getInt("scrollX");
			this.scrollY = header.getInt("scrollY");
			
			this.scale = TimeScale.fromString(header.optString("scale"));
			this.showNonBusiness = header.getBoolean("showNonBusiness");
			this.businessBeginsHour = header.getInt("businessBeginsHour");
			this.businessEndsHour = header.getInt("businessEndsHour");
			this.rowMarginBottom = header.getInt("rowMarginBottom");
			this.rowMinHeight = header.getInt("rowMinHeight");
			this.taskGroupMode = TaskGroupMode.fromString(header.getString("taskGroupMode"));
			
			// An invalid or absent locale or timeFormat keeps the value already held by this
			// object instead of failing.
			this.locale = LocaleParser.isValid(header.optString("locale")) ? LocaleParser.parse(header.getString("locale")) : this.locale;
			this.timeHeaders = TimeHeaderCollection.fromJSON(header.optJSONArray("timeHeaders"));
			this.timeFormat = TimeFormat.isValid(header.optString("timeFormat")) ? TimeFormat.parse(header.getString("timeFormat")) : this.timeFormat;
			this.weekStarts = WeekStarts.fromStringJavaScript(header.optString("weekStarts"));
			// The task tree must be restored before selectedRows and the event args are built,
			// because both look tasks up in this.tasks.
			this.tasks.restoreFromJSON(header.optJSONArray("tree"));
			this.selectedRows = taskListFromJSON(header.optJSONArray("selectedRows"));
			this.links.restoreFromJSON(header.optJSONArray("links"));
			this.columns.restoreFromJSON(header.optJSONArray("rowHeaderColumns"));

			// Checked before the hooks run so they see in-range values; checked again after
			// onFinish because hooks can change the same fields through the setters.
			sanityCheck();

			onPrepare();
			
			// Each action maps to exactly one hook; an action name not listed here runs no hook
			// but still gets a reply.
			if (action.equals("Init")) {
				onInit();
			}
			else if (action.equals("Command")) {
				onCommand(CommandArgs.fromJSON(parameters, data));
			}
			else if (action.equals("EventClick")) {
				onTaskClick(TaskClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("EventDoubleClick")) {
				onTaskDoubleClick(TaskDoubleClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("RowClick")) {
				onRowClick(RowClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("RowDoubleClick")) {
				onRowDoubleClick(RowDoubleClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("EventMenuClick")) {
				onTaskMenuClick(TaskMenuClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("EventRightClick")) {
				onTaskRightClick(TaskRightClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("RowMenuClick")) {
				onRowMenuClick(RowMenuClickArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("RowCreate")) {
				onRowCreate(RowCreateArgs.fromJSON(parameters, data));
			}
			else if (action.equals("RowMove")) {
				onRowMove(RowMoveArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("EventMove")) {
				onTaskMove(TaskMoveArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("EventResize")) {
				onTaskResize(TaskResizeArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("RowEdit")) {
				onRowEdit(RowEditArgs.fromJSON(this.tasks, parameters, data));
			}
			else if (action.equals("LinkCreate")) {
				onLinkCreate(LinkCreateArgs.fromJSON(parameters, data));
			}
			else if (action.equals("LinkMenuClick")) {
				onLinkMenuClick(LinkMenuClickArgs.fromJSON(parameters, data));
			}
			else if (action.equals("Bubble")) {
				// doBubble fills this.bubble, which switches the reply below to the short bubble
				// form.
				doBubble(parameters, data);
			}
			else if (action.equals("RowSelect")) {
				onRowSelect(RowSelectArgs.fromJSON(this.tasks, parameters, data));
			}

			onFinish();
			
			sanityCheck();

			// JSON output starts here
			JSONObject result  = new JSONObject();
			
			// A bubble reply holds only the bubble's guid and HTML and returns before any update
			// data is written.
			if (bubble != null) {
				result.put("BubbleGuid", bubble.getGuid());
				
				JSONObject bubbleResult = new JSONObject();
				bubbleResult.put("BubbleHTML", bubble.getHtml());
				
				result.put("Result", bubbleResult);

				return result;			
			}
			
			result.put("Action", action);
			result.put("Message", this.updateMessage);
			result.put("CallBackData", callbackData);
			result.put("updateType", this.updateType.toString());
			result.put("type", source.toString());
			
			// Without an update request the client gets the action, message, callback data, update
			// type and event source, but no tasks or cells.
			if (this.updateType == UpdateType.NONE) {
				return result;
			}
			result.put("CallBackData", this.callbackData);
		
			// only full callback for now
			if (this.updateType != UpdateType.NONE) {
				this.updateType = UpdateType.FULL;
			}
			
			result.put("days", this.days);
			result.put("cellDuration", this.cellDuration);
			result.put("cellGroupBy", this.cellGroupBy.toString());
			result.put("cellWidth", this.cellWidth);
			result.put("rowMinHeight", this.rowMinHeight);
			result.put("rowMarginBottom", this.rowMarginBottom);
			result.put("taskGroupMode", this.taskGroupMode.toString());
			
			result.put("startDate", this.startDate.utc());

			// calculate timeline
			this.timeHeader.prepareTimeline();
			// The timeline and group lines are prepared before the cell table is built and before
			// timeHeader is serialized below.
			this.timeHeader.prepareGrouplines();

			CellTable table = new CellTable(this);
			table.process();
			result.put("cellProperties", table.getProperties());
			result.put("cellConfig", table.getConfig());

			result.put("timeHeader", this.timeHeader.toJSON());
			result.put("timeHeaders", this.timeHeaders.toJSON());
			result.put("timeline", this.timeHeader.getTimeline().toJSON());
			result.put("tasks", getTasksJSON());
			result.put("links", this.links.toJSON());
			result.put("days", this.days);
			
			result.put("cellDuration", this.cellDuration);
			result.put("cellGroupBy", this.cellGroupBy.toString());
			result.put("cellWidth", this.cellWidth);
			result.put("rowMinHeight", this.rowMinHeight);
			result.put("rowMarginBottom", this.rowMarginBottom);
			result.put("taskGroupMode", this.taskGroupMode.toString());
						
			result.put("startDate", this.startDate.toString());

			return result;
		}
		catch (RuntimeException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Turns a JSON array of objects with an "id" key into tasks found in this.tasks, keeping their
	 * order and any duplicates; a null array gives an empty list.
	 */
	private Collection<Task> taskListFromJSON(JSONArray selectedRows) {
		if (selectedRows == null) {
			return new ArrayList<Task>();
		}
		List<Task> list = new ArrayList<Task>();
		for (int i = 0; i < selectedRows.length(); i++) {
			String taskId = selectedRows.getJSONObject(i).getString("id");
			Task task = this.tasks.findById(taskId);
			list.add(task);
		}
		return list;
	}
	
	/**
	 * Handles the "Bubble" action by reading "guid" and "args" from the parameters. For "Event" or
	 * "Resource" it runs the matching hook and stores the HTML that hook produced. "Cell" stores
	 * null HTML, and any other type throws.
	 */
	private void doBubble(JSONObject bubbleData, JSONObject data ) throws Exception {
		this.bubble = new BubbleDetails(bubbleData.getString("guid"));
		
		JSONObject args = bubbleData.getJSONObject("args");
		String type = args.getString("type");
		
		
		if ("Event".equals(type)) {
			TaskBubbleArgs bubbleArgs = TaskBubbleArgs.fromJSON(tasks, args, data);
			onTaskBubble(bubbleArgs);
			this.bubble.setHtml(bubbleArgs.getBubbleHTML());
		}
		else if ("Resource".equals(type)) {
			RowBubbleArgs bubbleArgs = RowBubbleArgs.fromJSON( args, data);
			onRowBubble(bubbleArgs);
			this.bubble.setHtml(bubbleArgs.getBubbleHTML());
		}
		else if ("Cell".equals(type)) {
			this.bubble.setHtml(null);
		}
		else {
			throw new RuntimeException("not implemented");
		}
	}
	
	
	/**
	 * Bounds: businessBeginsHour 0 to 23, businessEndsHour 0 to 24, cellDuration 1 to 10080 (1440
	 * * 7), days 1 to 1500.
	 */
	private void sanityCheck() {
		Ensure.inRange("businessBeginsHour", this.businessBeginsHour, 0, 23);
		Ensure.inRange("businessEndsHour", this.businessEndsHour, 0, 24);
		
		Ensure.inRange("cellDuration", this.cellDuration, 1, 1440 * 7);
		Ensure.inRange("days", this.days, 1, 1500);
	}
	
	private JSONArray getTasksJSON() throws Exception {
		return getTaskChildrenJSON(this.tasks);
	}
	
	/**
	 * Serializes one level of the tree after its hooks have run, then recurses into each task's
	 * children and nests them under "children". For a root A with child B, B's JSON appears inside
	 * A's "children" array.
	 */
	private JSONArray getTaskChildrenJSON(TaskCollection tasks) throws Exception {
		JSONArray array = new JSONArray();
		for (BeforeTaskRenderArgs args : processTasks(tasks)) {
			JSONObject json = args.toJSON();
			if (args.hasChildren()) {
				json.put("children", getTaskChildrenJSON(args.getChildren()));
			}
			array.put(json);
		}
		return array;
	}
	
	/**
	 * Runs onBeforeTaskRender for every task at one level, in collection order, before any of them
	 * is serialized; the hook edits the args, not the Task.
	 */
	private List<BeforeTaskRenderArgs> processTasks(TaskCollection tasks) throws Exception {
		List<BeforeTaskRenderArgs> list = new ArrayList<BeforeTaskRenderArgs>();
		
		for (Task task : tasks) {
			BeforeTaskRenderArgs args = BeforeTaskRenderArgs.fromTask(task, this);
			onBeforeTaskRender(args);
			list.add(args);
		}

		return list;
	}
	
	// public api
	
	public void update() {
		// Called from hooks to ask for a full reply with tasks, links, time headers and cell data.
		this.updateType = UpdateType.FULL;
	}

	/**
	 * The given data is echoed back in the reply as "CallBackData".
	 */
	public void update(JSONObject callbackData) {
		update();
		this.callbackData = callbackData;
	}

	/**
	 * The message is sent back in the reply as "Message".
	 */
	public void updateWithMessage(String message) {
		update();
		this.updateMessage = message;
	}
	
	/**
	 * Entry point for a servlet. The request encoding is set to UTF-8 before the body is parsed so
	 * non-ASCII text decodes correctly. The reply is written as UTF-8 JSON and the writer is
	 * closed. Parse and I/O errors are rethrown unchecked.
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) {
		try {
			this.request = request;
			this.response = response;

			request.setCharacterEncoding("UTF-8");
			JSONObject result = callback(JSONParser.parse(request));
			
			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/json");
			response.getWriter().print(result);
			response.getWriter().close();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// properties
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Falls back to UTC when no time zone was set.
	 */
	private TimeZone tz() {
		return this.timeZone != null ? this.timeZone : DateTime.UTC;
	}
	
	/**
	 * Returns the stored start date moved into the zone from tz(); the start date from the header
	 * is used when timeZone is null.
	 */
	public DateTime getStartDate() {
		return startDate.tz(tz());
	}

	public void setStartDate(DateTime startDate) {
		this.startDate = startDate;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getCellDuration() {
		return cellDuration;
	}

	public void setCellDuration(int cellDuration) {
		this.cellDuration = cellDuration;
	}

	public GroupBy getCellGroupBy() {
		return cellGroupBy;
	}

	public void setCellGroupBy(GroupBy cellGroupBy) {
		this.cellGroupBy = cellGroupBy;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public JSONObject getClientState() {
		return clientState;
	}
	
	public void setClientState(JSONObject clientState) {
		this.clientState = clientState;
	}

	public boolean isShowNonBusiness() {
		return showNonBusiness;
	}

	public void setShowNonBusiness(boolean showNonBusiness) {
		this.showNonBusiness = showNonBusiness;
	}

	public int getBusinessBeginsHour() {
		return businessBeginsHour;
	}

	public void setBusinessBeginsHour(int businessBeginsHour) {
		this.businessBeginsHour = businessBeginsHour;
	}

	public int getBusinessEndsHour() {
		return businessEndsHour;
	}

	public void setBusinessEndsHour(int businessEndsHour) {
		this.businessEndsHour = businessEndsHour;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeHeaderCollection getTimeHeaders() {
		return timeHeaders;
	}

	public void setTimeHeaders(TimeHeaderCollection timeHeaders) {
		this.timeHeaders = timeHeaders;
	}

	public TimeFormat getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(TimeFormat timeFormat) {
		this.timeFormat = timeFormat;
	}
	
	public WeekStarts getWeekStarts() {
		return weekStarts;
	}

	public void setWeekStarts(WeekStarts weekStarts) {
		this.weekStarts = weekStarts;
	}

	public TimeScale getScale() {
		return this.scale;
	}

	public void setScale(TimeScale scale) {
		this.scale = scale;
	}

	public TaskCollection getTasks() {
		return tasks;
	}

	public void setTasks(TaskCollection tasks) {
		this.tasks = tasks;
	}

	public int getScrollX() {
		return this.scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public int getScrollY() {
		return this.scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public int getRowMarginBottom() {
		return rowMarginBottom;
	}

	public void setRowMarginBottom(int rowMarginBottom) {
		this.rowMarginBottom = rowMarginBottom;
	}

	public int getRowMinHeight() {
		return rowMinHeight;
	}

	public void setRowMinHeight(int rowMinHeight) {
		this.rowMinHeight = rowMinHeight;
	}
	
	public Object getTaskGroupMode() {
		return taskGroupMode;
	}

	public void setTaskGroupMode(Object taskGroupMode) {
		this.taskGroupMode = taskGroupMode;
	}


	public TaskColumnCollection getColumns() {
		return columns;
	}

	public void setColumns(TaskColumnCollection columns) {
		this.columns = columns;
	}

	public CellWidthSpec getCellWidthSpec() {
		return cellWidthSpec;
	}

	public void setCellWidthSpec(CellWidthSpec cellWidthSpec) {
		this.cellWidthSpec = cellWidthSpec;
	}

	public LinkCollection getLinks() {
		return links;
	}

	public void setLinks(LinkCollection links) {
		this.links = links;
	}
	
	/**
	 * In MANUAL scale the visible range comes from the first cell of this.timeline instead of
	 * startDate, and an empty timeline throws.
	 */
	public DateTime getVisibleStart() {
		DateTime start = this.startDate;
		if (this.scale == TimeScale.MANUAL) {
			if (this.timeline.size() == 0) {
				throw new RuntimeException("The Timeline doesn't contain any cells (Scale='Manual' mode)");
			}
			start = this.timeline.get(0).getStart();
		}
		return start;
	}
	
	/**
	 * For non-manual scales the end is startDate plus days; with days = 7 it is one week after
	 * startDate. In MANUAL scale it is the end of the last timeline cell.
	 */
	public DateTime getVisibleEnd() {
		DateTime end = this.startDate.addDays(this.days);		
		if (this.scale == TimeScale.MANUAL) {
			if (this.timeline.size() == 0) {
				throw new RuntimeException("The Timeline doesn't contain any cells (Scale='Manual' mode)");
			}
			end = this.timeline.get(this.timeline.size() - 1).getEnd();
		}
		return end;
	}
	
	/**
	 * Maps the configured week start to a DayOfWeek, and AUTO defers to
	 * DayOfWeek.getDefaultWeekStart(). A null weekStarts throws a NullPointerException from the
	 * switch, and a value without a case throws the RuntimeException below.
	 */
	public DayOfWeek getResolvedWeekStart() {
		switch (this.weekStarts) {
			case SUNDAY :
				return DayOfWeek.SUNDAY;
			case MONDAY : 
				return DayOfWeek.MONDAY;
			case TUESDAY : 
				return DayOfWeek.TUESDAY;
			case WEDNESDAY :
				return DayOfWeek.WEDNESDAY;
			case THURSDAY :
				return DayOfWeek.THURSDAY;
			case FRIDAY :
				return DayOfWeek.FRIDAY;
			case SATURDAY :
				return DayOfWeek.SATURDAY;
			case AUTO :
				return DayOfWeek.getDefaultWeekStart();				
		}
		throw new RuntimeException("This weekStarts value is not supported (" + this.weekStarts + ").");
	}

	public TimeCellCollection getTimeline() {
		return this.timeline;
	}

	public void setTimeline(TimeCellCollection timeline) {
		this.timeline = timeline;
	}	
	
	/**
	 * Same arithmetic as the non-manual getVisibleEnd, but it ignores the MANUAL scale.
	 */
	public DateTime getEndDate() {
		return this.startDate.addDays(this.days);
	}
	
	/**
	 * Package-private bridge that lets the cell-building code run onIncludeCell without handling
	 * its checked exception.
	 */
	void doIncludeCell(IncludeCellArgs args) {
		try {
			onIncludeCell(args);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Builds one cell's render data. The business flag is computed first, so onBeforeCellRender
	 * sees it and may override it. The hook's background color is copied into both color and
	 * backgroundColor, and hook exceptions are rethrown unchecked.
	 */
	public CellTableCell getCell(DateTime start, DateTime end, String resource) {
		
		BeforeCellRenderArgs args = new BeforeCellRenderArgs(start, end, resource);
		args.setBusiness(isBusinessCell(start, end));
	
		try {
			onBeforeCellRender(args);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		
		CellTableCell cell = new CellTableCell();
		
		cell.setBusiness(args.isBusiness());
		cell.setColor(args.getBackgroundColor());
		cell.setInnerHTML(args.getInnerHTML());
		cell.setBackgroundImage(args.getBackgroundImage());
		cell.setBackgroundRepeat(args.getBackgroundRepeat());
		cell.setBackgroundColor(args.getBackgroundColor());
		cell.setCssClass(args.getCssClass());
		
		return cell;
	}
	
	/**
	 * Cells longer than one day always count as business. Otherwise Saturday or Sunday starts
	 * count as non-business. Cells shorter than 720 minutes count only when their start hour is in
	 * [businessBeginsHour, businessEndsHour), so with hours 9 to 18 a 60-minute Monday cell at
	 * 10:00 counts and one at 18:00 does not. Weekday cells of 720 minutes up to one day count as
	 * business.
	 */
	private boolean isBusinessCell(DateTime start, DateTime end) {
		int minutes = (int) end.minus(start).getTotalMinutes();
		
		// The comparison is strictly greater, so a cell of exactly one day falls through to the
		// weekend check; a one-day Saturday cell is non-business.
		if (end.minus(start).getTicks() > TimeSpan.fromDays(1).getTicks()) {
			return true;
		}
		
		if (start.getDayOfWeek() == DayOfWeek.SATURDAY || start.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return false;
		}
		
		if (minutes < 720) {
			if (start.getHour() >= this.businessBeginsHour && start.getHour() < this.businessEndsHour) {
				return true;
			}
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Flattens the task tree in pre-order, so each parent comes before its children. Roots A
	 * (children B, C) and D give A, B, C, D.
	 */
	List<Task> getTasksFlat() {
		List<Task> list = new ArrayList<Task>();
		tasksFlatAddCollection(list, tasks);
		return list;
	}
	
	private void tasksFlatAddCollection(List<Task> list, TaskCollection tasks) {
		for (Task task : tasks) {
			list.add(task);
			tasksFlatAddCollection(list, task.getChildren());
		}
	}

	/**
	 * Null until a callback has run; after that it holds the tasks found for the client's selected
	 * ids.
	 */
	public Collection<Task> getSelectedRows() {
		return this.selectedRows;
	}

	public HttpServletRequest getRequest() {
		return request;
	}	
	
	public HttpServletResponse getResponse() {
		return response;
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
