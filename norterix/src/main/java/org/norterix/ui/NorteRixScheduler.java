/*
 * Serves the server side of a scheduler widget. process reads a JSON request from the servlet.
 * callback restores view state from the request's "header" object, runs the on* hook named by
 * "action", and builds a JSON reply. Subclasses override the empty hooks and call update(...) to
 * choose how much comes back: NONE returns only the action and message, any other type also loads
 * rows and events, and FULL adds the timeline, cell table, resources and layout settings.
 * loadEvents reads arbitrary event objects through configurable field names and expands recurring
 * series into single occurrences.
 */
package org.norterix.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norterix.data.LinkCollection;
import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.data.SeparatorCollection;
import org.norterix.data.TagCollection;
import org.norterix.data.TimeCellCollection;
import org.norterix.data.TimeHeader;
import org.norterix.data.TimeHeaderCell;
import org.norterix.data.TimeHeaderCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.date.TimeFormatter;
import org.norterix.date.TimeSpan;
import org.norterix.date.Week;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONException;
import org.norterix.json.JSONObject;
import org.norterix.recurrence.Occurrence;
import org.norterix.recurrence.RecurEvent;
import org.norterix.recurrence.RecurEx;
import org.norterix.recurrence.RecurInfo;
import org.norterix.recurrence.RecurType;
import org.norterix.ui.args.common.EventInfo;
import org.norterix.ui.args.scheduler.BeforeCellRenderArgs;
import org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs;
import org.norterix.ui.args.scheduler.BeforeEventRenderArgs;
import org.norterix.ui.args.scheduler.BeforeResHeaderRenderArgs;
import org.norterix.ui.args.scheduler.BeforeTimeHeaderRenderArgs;
import org.norterix.ui.args.scheduler.CommandArgs;
import org.norterix.ui.args.scheduler.EventBubbleArgs;
import org.norterix.ui.args.scheduler.EventClickArgs;
import org.norterix.ui.args.scheduler.EventDeleteArgs;
import org.norterix.ui.args.scheduler.EventDoubleClickArgs;
import org.norterix.ui.args.scheduler.EventEditArgs;
import org.norterix.ui.args.scheduler.EventMenuClickArgs;
import org.norterix.ui.args.scheduler.EventMoveArgs;
import org.norterix.ui.args.scheduler.EventResizeArgs;
import org.norterix.ui.args.scheduler.EventRightClickArgs;
import org.norterix.ui.args.scheduler.GroupBubbleArgs;
import org.norterix.ui.args.scheduler.IncludeCellArgs;
import org.norterix.ui.args.scheduler.NotifyArgs;
import org.norterix.ui.args.scheduler.ResourceBubbleArgs;
import org.norterix.ui.args.scheduler.ResourceHeaderClickArgs;
import org.norterix.ui.args.scheduler.ResourceHeaderMenuClickArgs;
import org.norterix.ui.args.scheduler.RowClickArgs;
import org.norterix.ui.args.scheduler.RowCreateArgs;
import org.norterix.ui.args.scheduler.RowDoubleClickArgs;
import org.norterix.ui.args.scheduler.RowEditArgs;
import org.norterix.ui.args.scheduler.RowMenuClickArgs;
import org.norterix.ui.args.scheduler.RowMoveArgs;
import org.norterix.ui.args.scheduler.RowSelectArgs;
import org.norterix.ui.args.scheduler.TimeRangeDoubleClickArgs;
import org.norterix.ui.args.scheduler.TimeRangeMenuClickArgs;
import org.norterix.ui.args.scheduler.TimeRangeSelectedArgs;
import org.norterix.ui.enums.CellWidthSpec;
import org.norterix.ui.enums.GroupBy;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.TimeScale;
import org.norterix.ui.enums.UpdateType;
import org.norterix.ui.enums.ViewType;
import org.norterix.ui.enums.WeekStarts;
import org.norterix.util.LocaleFormatter;
import org.norterix.util.LocaleParser;
import org.norterix.util.Str;
import org.norterix.util.Xml;

/**
 * Every on* hook is public and empty, so a subclass reacts only to the actions it overrides.
 * Package-private helpers such as getPixels, getCell, getRow and getRowCount let the cell table
 * and time header read the state prepared during a callback.
 */
public class NorteRixScheduler {

	//region [ Fields ]

    private String dataRecurrenceField;

	/**
	 * Passed to each EventBean before it reads dates, so every event field is read in the same
	 * mode.
	 */
	private boolean useUtcDates = false;

	/**
	 * Stored by process, so hooks can reach the raw servlet objects through getRequest and
	 * getResponse.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;

	/**
	 * Raw event objects set by setEvents. Their elements are read through EventBean using the
	 * data*Field names below.
	 */
	private Collection<?> events;

	/**
	 * Rebuilt by loadEvents on each reply. It holds plain events, expanded recurrence occurrences
	 * and modified occurrences.
	 */
	private List<Event> items;

	/**
	 * Set to NONE by the constructor and changed by hooks through update(...). It decides how much
	 * of the reply callback builds.
	 */
	private UpdateType updateType;
	private String updateMessage;
	private String id;
	private DateTime startDate;
	private int days;
	private int cellDuration;
	private GroupBy cellGroupBy;
	private int cellWidth;
	private JSONObject clientState;

    /**
     * Pixel scroll offset from the header. scrollXDate takes precedence over it when set.
     */
    private int scrollX;
	private DateTime scrollXDate = null;

    private int scrollY;
	/**
	 * Starts as the JVM default. A header replaces it only when it carries a valid locale string.
	 */
	private Locale locale = Locale.getDefault();
	/**
	 * A null value means UTC wherever tz() is used, for example in getStartDate.
	 */
	private TimeZone timeZone = null;

	private TimeScale scale = TimeScale.CELL_DURATION;

	/**
	 * Read only in MANUAL scale, by getVisibleStart and getVisibleEnd.
	 */
	private TimeCellCollection timeline = new TimeCellCollection();
	private CellWidthSpec cellWidthSpec;

	private LinkCollection links = new LinkCollection();

	/**
	 * Opaque object that update(JSONObject, UpdateType) hands back to the client as CallBackData.
	 */
	private JSONObject callbackData;

	private ViewType viewType = ViewType.RESOURCES;

	private String hourNameBackColor;

    private TimeFormat timeFormat = TimeFormat.AUTO;
	private boolean showNonBusiness = true;
	private int businessBeginsHour = 9;
	private int businessEndsHour = 18;
	private WeekStarts weekStarts = WeekStarts.AUTO;
	private boolean treeEnabled = false;
	private String headerDateFormat = "EEE, d MMMM";
	private String backColor = "#ffffff";
	private String nonBusinessBackColor = "yellow";
	/**
	 * callback sets this to true on every request, so getCell then runs only the hook branch,
	 * without preset colours.
	 */
	private boolean cssOnly;
	private List<EventInfo> multiselect = new ArrayList<EventInfo>();

	private TimeHeaderCollection timeHeaders = new TimeHeaderCollection();

	/**
	 * Visible time range and visible resource ids, restored from the header's rangeStart, rangeEnd
	 * and resources.
	 */
	private Section viewPort = new Section();
	private ResourceCollection resources = new ResourceCollection();

	private SeparatorCollection separators = new SeparatorCollection();

    /**
     * The time header receives a parent wrapping this scheduler, so it can read the scheduler's
     * settings while it builds the timeline.
     */
    private SchedulerTimeHeader timeHeader = new SchedulerTimeHeader(new SchedulerTimeHeaderParent(this));

    /**
     * Comma-separated bean field names. Their values travel with each event as a positional "tag"
     * array.
     */
    private String dataTagFields;

	/**
	 * Flat list of rows built by loadRows. Positions in this list are the indexes used by getRow
	 * and by TreeDay child lists.
	 */
	private List<Day> rows;

	/**
	 * A non-null value turns the reply into a bubble-only answer that carries just this guid and
	 * bubbleResult.
	 */
	private String bubbleGuid;
	private JSONObject bubbleResult;

	private String eventSortExpression;

    /**
     * Starts as an empty expression and is replaced only by setEventSortExpression. It is never
     * null unless replaced, so every event gets a sort array.
     */
    private SortExpression sortFields = new SortExpression();

	private Collection<Resource> selectedRows;

	/**
	 * Default event field names. The data*Field setters override them to match the shape of the
	 * objects passed to setEvents.
	 */
	private String dataIdField = "id";
	private String dataTextField = "text";
	private String dataStartField = "start";
	private String dataEndField = "end";
	private String dataResourceField = "resource";
	private String dataJoinField;

	//endregion

	private JSONObject callback(JSONObject request) {
		try {
			String action = request.getString("action");
			// parameters and data are read with the opt variants, so they may be null for actions
			// that send neither.
			JSONObject parameters = request.optJSONObject("parameters");
			JSONObject data = request.optJSONObject("data");
			JSONObject header = request.getJSONObject("header");
			
			// Compares the client's "v" value against this library's version before any state is
			// touched.
			Version.check(header.optString("v"));

			this.id = header.getString("id");
			// Stored unconverted. getStartDate applies the time zone each time it is read.
			setStartDate(header.getDateTime("startDate"));
			this.days = header.getInt("days");
			this.cellDuration = header.getInt("cellDuration");
			this.cellGroupBy = GroupBy.fromString(header.getString("cellGroupBy"));
			this.cellWidth = header.getInt("cellWidth");
			this.clientState = header.getJSONObject("clientState");
			this.cellWidthSpec = CellWidthSpec.fromString(header.getString("cellWidthSpec"));
			this.scrollX = header.getInt("scrollX");
			this.scrollY = header.getInt("scrollY");

			this.viewType = ViewType.parseSoft(header.getString("viewType"));

			this.showNonBusiness = header.getBoolean("showNonBusiness");
			this.businessBeginsHour = header.getInt("businessBeginsHour");
			this.businessEndsHour = header.getInt("businessEndsHour");
			this.treeEnabled = header.getBoolean("treeEnabled");

			// When the header lacks a valid locale, the previous locale stays, either the JVM
			// default or one set earlier.
			this.locale = LocaleParser.isValid(header.optString("locale")) ? LocaleParser.parse(header.getString("locale")) : this.locale;
            // Time header definitions are replaced on every callback with whatever the header
            // array yields.
            this.timeHeaders = TimeHeaderCollection.fromJSON(header.optJSONArray("timeHeaders"));
            // A missing or empty timeZone keeps the current zone, which may still be null and so
            // mean UTC.
            this.timeZone = !Str.isNullOrEmpty(header.optString("timeZone")) ? TimeZone.getTimeZone(header.optString("timeZone")) : this.timeZone;
			this.timeFormat = TimeFormat.isValid(header.optString("timeFormat")) ? TimeFormat.parse(header.getString("timeFormat")) : this.timeFormat;
			this.weekStarts = WeekStarts.fromStringJavaScript(header.optString("weekStarts"));

			// Overrides any earlier setCssOnly(false) for the whole callback, so getCell's
			// colour-preset branch is not reached from here.
			this.cssOnly = true;

			this.scale = TimeScale.fromString(header.optString("scale"));

			this.viewPort.start = header.optDateTime("rangeStart");
			this.viewPort.end = header.optDateTime("rangeEnd");
			// restoreResourcesFromJSON iterates the array without a null check, so the header must
			// carry a resources array.
			this.viewPort.restoreResourcesFromJSON(header.getJSONArray("resources"));

			this.multiselect = EventInfo.listFromJson(header.optJSONArray("selected"));
			// The resource tree has to be restored before selectedRows, because
			// resourceListFromJSON looks rows up by index in this.resources.
			this.resources.restoreFromJSON(header.optJSONArray("tree"));
			this.selectedRows = resourceListFromJSON(header.optJSONArray("selectedRows"));
			this.links.restoreFromJSON(header.optJSONArray("links"));

            // The first check validates values sent by the client. The second check, after
            // onFinish, validates whatever the hooks changed.
            sanityCheck();
            // onPrepare runs before every action hook, including for actions that match no branch
            // below.
            onPrepare();

            // An action name that matches no branch runs no hook, but onFinish and the reply still
            // follow.
            if (action.equals("Command")) {
                onCommand(CommandArgs.fromJSON(parameters, data));
            }
            else if (action.equals("Notify")) {
                onNotify(NotifyArgs.fromJSON(parameters, data));
            } else if (action.equals("Bubble")) {

                // Setting the guid here makes the reply bubble-only, regardless of updateType.
                this.bubbleGuid = parameters.optString("guid");
                JSONObject args = parameters.getJSONObject("args");
                String type = args.optString("type");

                // The bubble kind comes from args.type. "Cell" gets an empty result without a
                // hook, and an unknown type leaves bubbleResult null.
                if ("Event".equals(type)) {
                    EventBubbleArgs bubbleArgs = EventBubbleArgs.fromJSON(args, data);
                    onEventBubble(bubbleArgs);

                    this.bubbleResult = new JSONObject();
                    bubbleResult.put("BubbleHTML", bubbleArgs.getBubbleHTML());
                }
                else if ("Resource".equals(type)) {
                    ResourceBubbleArgs bubbleArgs = ResourceBubbleArgs.fromJSON(args, data);
                    onResourceBubble(bubbleArgs);

                    this.bubbleResult = new JSONObject();
                    bubbleResult.put("BubbleHTML", bubbleArgs.getBubbleHTML());
                }
                else if ("Cell".equals(type)) {
                    bubbleResult = new JSONObject();
                }
                else if ("Group".equals(type)) {
                    GroupBubbleArgs bubbleArgs = GroupBubbleArgs.fromJSON(args, data);
                    onGroupBubble(bubbleArgs);

                    bubbleResult = new JSONObject();
                    bubbleResult.put("BubbleHTML", bubbleArgs.getBubbleHTML());
                }
            }
            else if (action.equals("EventBubble")) {

                this.bubbleGuid = parameters.optString("guid");
                EventBubbleArgs bubbleArgs = EventBubbleArgs.fromJSON(parameters, data);
                onEventBubble(bubbleArgs);

                this.bubbleResult = new JSONObject();
                bubbleResult.put("BubbleHTML", bubbleArgs.getBubbleHTML());
            }
            else if (action.equals("EventClick")) {
                onEventClick(EventClickArgs.fromJSON(parameters, data));
            }
            else if (action.equals("EventDoubleClick")) {
                onEventDoubleClick(EventDoubleClickArgs.fromJSON(parameters, data));
            }
            else if (action.equals("EventEdit")) {
                onEventEdit(EventEditArgs.fromJSON(parameters, data));
            }
            else if (action.equals("EventMenuClick")) {
                onEventMenuClick(EventMenuClickArgs.fromJSON(parameters, data));
            }
            else if (action.equals("EventMove")) {
                onEventMove(EventMoveArgs.fromJSON(parameters, data));
            }
            else if (action.equals("EventResize")) {
                onEventResize(EventResizeArgs.fromJSON(parameters, data));
            }
            else if (action.equals("EventRightClick")) {
                onEventRightClick(EventRightClickArgs.fromJSON(parameters, data));
            }
            else if (action.equals("RowClick")) {
                // Both the deprecated header hook and onRowClick run, in that order, each with its
                // own args parsed from the same JSON.
                onResourceHeaderClick(ResourceHeaderClickArgs.fromJSON(getResources(), parameters, data));
                onRowClick(RowClickArgs.fromJSON(getResources(), parameters, data));
            }
            else if (action.equals("RowMenuClick")) {
                onResourceHeaderMenuClick(ResourceHeaderMenuClickArgs.fromJSON(getResources(), parameters, data));
                onRowMenuClick(RowMenuClickArgs.fromJSON(getResources(), parameters, data));
            }
            else if (action.equals("TimeRangeDoubleClick")) {
                onTimeRangeDoubleClick(TimeRangeDoubleClickArgs.fromJSON(parameters, data));
            }
            else if (action.equals("TimeRangeMenuClick")) {
                onTimeRangeMenuClick(TimeRangeMenuClickArgs.fromJSON(parameters, data));
            }
            else if (action.equals("TimeRangeSelected")) {
                onTimeRangeSelected(TimeRangeSelectedArgs.fromJSON(parameters, data));
            }
            else if (action.equals("Scroll")) {
                onScroll();
            }
            else if (action.equals("Init")) {
                onInit();
            }
            else if (action.equals("RowCreate")) {
                onRowCreate(RowCreateArgs.fromJSON(parameters, data));
            }
            else if (action.equals("RowMove")) {
                // resources is the same collection that getResources returns, so row arguments
                // resolve against the tree restored from the header.
                onRowMove(RowMoveArgs.fromJSON(resources, parameters, data));
            }
            else if (action.equals("RowDoubleClick")) {
                onRowDoubleClick(RowDoubleClickArgs.fromJSON(resources, parameters, data));
            }
            else if (action.equals("RowSelect")) {
                onRowSelect(RowSelectArgs.fromJSON(resources, parameters, data));
            }
            else if (action.equals("RowEdit")) {
                onRowEdit(RowEditArgs.fromJSON(resources, parameters, data));
            }
            else if (action.equals("EventDelete")) {
                onEventDelete(EventDeleteArgs.fromJSON(parameters, data));
            }

            onFinish();

            sanityCheck();

            JSONObject response = new JSONObject();

            // A bubble reply stops here. No rows or events are loaded and updateType is ignored.
            if (bubbleGuid != null) {
                response.put("BubbleGuid", bubbleGuid);
                response.put("Result", bubbleResult);

                return response;
            }

            response.put("UpdateType", getUpdateType());
            response.put("Action", action);
            response.put("Message", updateMessage);

            // With NONE the reply carries only UpdateType, Action and Message.
            if (getUpdateType() == UpdateType.NONE) {
                return response;
            }

            // Rows and items must be built before serializing. getEventsJSON iterates items that
            // only loadEvents fills.
            loadRows();

            loadEvents();

            JSONArray eventsJSON = getEventsJSON();

            // In Gantt view the resource list is rebuilt from the serialized events, so the FULL
            // branch below sends one resource per event.
            generateResourcesIfGantt(eventsJSON);

            response.put("Events", eventsJSON);

            // Same field order as each event's "tag" array, so the client can match values by
            // position.
            response.put("TagFields", getDataTagFieldsSplit());

            response.put("CallBackData", this.callbackData);

            if (sortFields != null) {
                response.put("SortDirections", sortFields.getDirections());
            }

            response.put("SelectedEvents", getSelectedEvents());

            // The timeline is prepared before CellTable is created, because getColumnCount and
            // getColumn read that timeline.
            if (getUpdateType() == UpdateType.FULL) {
                timeHeader.prepareTimeline();
                timeHeader.prepareGrouplines();

                CellTable table = new CellTable(this);
                table.process();

                response.put("CellProperties", table.getProperties());
                response.put("CellConfig", table.getConfig());
            
                response.put("Resources", getResourcesJSON());
                response.put("Separators", this.separators.getJSON());
                response.put("Timeline", timeHeader.getTimeline().toJSON());
                response.put("TimeHeader", timeHeader.toJSON());
                response.put("TimeHeaders", this.timeHeaders.toJSON());
                response.put("Links", this.links.toJSON());
                // Sent as UTC even though getStartDate converts to the configured zone.
                response.put("StartDate", getStartDate().utc());
                response.put("Days", this.days);
                response.put("CellDuration", this.cellDuration);
                response.put("CellGroupBy", this.cellGroupBy.toString());
                response.put("CellWidth", this.cellWidth);
                response.put("CellWidthSpec", this.cellWidthSpec.toString());
                // A scroll date set by a hook is converted to pixels here, after the timeline
                // above exists.
                response.put("ScrollX", resolveScrollX());
                response.put("ScrollY", this.scrollY);
                response.put("ViewType", this.viewType);
                response.put("HourNameBackColor", this.hourNameBackColor);
                response.put("ShowNonBusiness", this.showNonBusiness);
                response.put("BusinessBeginsHour", this.businessBeginsHour);
                response.put("BusinessEndsHour", this.businessEndsHour);
                response.put("TreeEnabled", this.treeEnabled);
                response.put("BackColor", this.backColor);
                response.put("NonBusinessBackColor", this.nonBusinessBackColor);

                response.put("Locale", LocaleFormatter.format(this.locale));

                // A null zone is sent as an explicit JSON null, not left out.
                if (this.timeZone == null) {

                    response.put("TimeZone", (String)null);
                }
                else {
                    response.put("TimeZone", this.timeZone.getID());
                }

                // AUTO values are resolved against the current locale before sending, so the
                // client receives a concrete format and week start.
                response.put("TimeFormat", this.timeFormat.resolve(this.locale).toString());
                response.put("WeekStarts", this.weekStarts.resolve(this.locale).toInt());

                BeforeResHeaderRenderArgs corner = getCorner();
                response.put("CornerHTML", corner.getInnerHTML());
                response.put("CornerBackColor", corner.getBackgroundColor());
            }

            return response;

        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch(Exception ex) {

            throw new RuntimeException(ex);
        }
    }

    /**
     * Serializes the multiselect list in order. This is normally the "selected" list restored from
     * the header, unless a hook changed its contents.
     */
    private JSONArray getSelectedEvents() {
        JSONArray result = new JSONArray();

        for (int i = 0; i < this.multiselect.size(); i++) {
            result.put(this.multiselect.get(i).toJSON());
        }

        return result;
    }

    /**
     * Bounds as passed to Ensure.inRange. cellDuration is limited to 60 * 24 * 7 = 10080 minutes,
     * which is one week. businessEndsHour may reach 24, meaning the end of the day, while
     * businessBeginsHour stops at 23.
     */
    private void sanityCheck() {
        Ensure.inRange("businessBeginsHour", this.businessBeginsHour, 0, 23);
        Ensure.inRange("businessEndsHour", this.businessEndsHour, 0, 24);
        Ensure.inRange("cellDuration", this.cellDuration, 1, 60 * 24 * 7);
        Ensure.inRange("days", this.days, 1, 1500);
    }

    /**
     * In Gantt view each event becomes a resource row, named after its "text" with its "id" as
     * value, in event order. Three events give three rows. Other view types leave resources
     * untouched.
     */
    private void generateResourcesIfGantt(JSONArray eventsJSON) {
        if (this.viewType != ViewType.GANTT) {
            return;
        }

        getResources().clear();
        for (int i = 0; i < eventsJSON.length(); i++) {
            JSONObject e = eventsJSON.getJSONObject(i);
            getResources().add(e.getString("text"), e.getString("id"));
        }
    }

    /**
     * A date set through setScrollX(DateTime) wins over the pixel value and is converted to the
     * left edge of its position on the timeline.
     */
    private int resolveScrollX() {

        if (this.scrollXDate != null) {
            return timeHeader.getPixels(this.scrollXDate).getLeft();
        }

        return this.scrollX;
    }

    /**
     * Runs for the Init action. If no hook calls update(...), the reply uses whatever updateType
     * already holds, which is NONE on a new instance.
     */
    public void onInit() throws Exception {
	}

	/**
	 * A subclass sets the bubble HTML on args. callback copies getBubbleHTML into the BubbleHTML
	 * result.
	 */
	public void onEventBubble(EventBubbleArgs args) throws Exception {
	}

	public void onResourceBubble(ResourceBubbleArgs args) throws Exception {

	}

	public void onGroupBubble(GroupBubbleArgs args) throws Exception {
	}

	public void onEventMove(EventMoveArgs args) throws Exception {
	}

	public void onEventResize(EventResizeArgs args) throws Exception {
	}

	/**
	 * Runs for the Scroll action. viewPort already holds the new visible range and resources when
	 * it is called.
	 */
	public void onScroll() throws Exception {
	}

	public void onTimeRangeSelected(TimeRangeSelectedArgs args) throws Exception {
	}

	/**
	 * Runs after the action hook and before the second range check, so values it changes are still
	 * validated.
	 */
	public void onFinish() throws Exception {
	}

	/**
	 * Runs after the header has been restored and checked, before any action hook.
	 */
	public void onPrepare() throws Exception {
	}

	public void onBeforeTimeHeaderRender(BeforeTimeHeaderRenderArgs args) throws Exception {
	}

	/**
	 * Called by getCell once per cell the cell table asks for. Colours, CSS class and business
	 * flag set on args end up in the cell.
	 */
	public void onBeforeCellRender(BeforeCellRenderArgs args) throws Exception {
	}

    /**
     * Reached through doIncludeCell. Unlike the other hooks it declares no checked exceptions.
     */
    public void onIncludeCell(IncludeCellArgs args) {
    }

	public void onCommand(CommandArgs args) throws Exception {
	}

	public void onNotify(NotifyArgs args) throws Exception {
	}

	public void onTimeRangeMenuClick(TimeRangeMenuClickArgs args) throws Exception {
	}

	public void onTimeRangeDoubleClick(TimeRangeDoubleClickArgs args) throws Exception {
	}

    /**
     * Still called for RowMenuClick, just before onRowMenuClick.
     */
    @Deprecated
    public void onResourceHeaderMenuClick(ResourceHeaderMenuClickArgs args) throws Exception {
    }

	public void onRowMenuClick(RowMenuClickArgs args) throws Exception {
	}

    /**
     * Still called for RowClick, just before onRowClick.
     */
    @Deprecated
    public void onResourceHeaderClick(ResourceHeaderClickArgs args) throws Exception {
    }

	public void onRowClick(RowClickArgs args) throws Exception {
	}

	public void onEventMenuClick(EventMenuClickArgs args) throws Exception {
	}

	public void onEventRightClick(EventRightClickArgs args) throws Exception {
	}

	public void onEventEdit(EventEditArgs args) throws Exception {
	}

	public void onEventDoubleClick(EventDoubleClickArgs args) throws Exception {
	}

	public void onEventClick(EventClickArgs args) throws Exception {
	}

	/**
	 * Called once per resource, recursively through the tree, and once more for the corner cell
	 * during a FULL reply.
	 */
	public void onBeforeResHeaderRender(BeforeResHeaderRenderArgs args) throws Exception {
	}

	/**
	 * args arrive with the escaped event text as tooltip and HTML and with the duration bar
	 * visible. Whatever the hook sets is copied into the event's JSON.
	 */
	public void onBeforeEventRender(BeforeEventRenderArgs args) throws Exception {
	}

    /**
     * Called only when dataRecurrenceField is empty. Setting a rule on args turns the event into a
     * recurring series that is expanded into occurrences.
     */
    public void onBeforeEventRecurrence(BeforeEventRecurrenceArgs args) throws Exception {
    }

    public void onRowCreate(RowCreateArgs args) throws Exception {
    }

    public void onRowDoubleClick(RowDoubleClickArgs args) throws Exception {
    }

    public void onRowEdit(RowEditArgs args) throws Exception {
    }

    public void onRowMove(RowMoveArgs args) throws Exception {
    }

    public void onRowSelect(RowSelectArgs args) throws Exception {
    }

    public void onEventDelete(EventDeleteArgs args) throws Exception {
    }

    /**
     * Entry point for a servlet. It parses the request body as JSON, runs callback, and writes the
     * result as UTF-8 JSON. JSON and I/O errors are rethrown unchecked.
     */
    public void process(HttpServletRequest request, HttpServletResponse response) {
		try {
			this.request = request;
			this.response = response;

			// The request encoding has to be set before the body is read, or the servlet container
			// would decode it with its own default.
			request.setCharacterEncoding("UTF-8");

            JSONObject parsedRequest  = JSONParser.parse(request);

            JSONObject data = callback(parsedRequest);

			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/json");
			response.getWriter().print(data);
			response.getWriter().close();
		}
		catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

    /**
     * Serializes the resource tree through the header render hook. An empty or null collection
     * returns an empty array before the view switch, so DAYS view throws only when resources
     * exist.
     */
    private JSONArray getResourcesJSON()  {
		JSONArray result = new JSONArray();

        if (resources == null) {
            return result;
        }

        if (resources.size() == 0) {
            return result;
        }

        switch (this.viewType) {
            case RESOURCES:
                for (Resource item : resources) {
                    result.put(doBeforeResHeaderRender(item));
                }
                break;
            case GANTT:
                for (Resource item : resources) {
                    result.put(doBeforeResHeaderRender(item));
                }
                break;
            case DAYS:
                throw new UnsupportedOperationException("ViewType=DAYS not supported.");
            default:
                throw new UnsupportedOperationException("Unsupported ViewType.");
        }

        return result;

    }

	/**
	 * Builds one resource object after the hook has run, then recurses into children so the JSON
	 * mirrors the tree. Hook exceptions are wrapped as unchecked.
	 */
	private JSONObject doBeforeResHeaderRender(Resource resource) {
        BeforeResHeaderRenderArgs args = BeforeResHeaderRenderArgs.fromResource(resource, this);

        try {
            onBeforeResHeaderRender(args);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        JSONObject o = new JSONObject();
        o.put("id", args.getValue());
        o.put("name", args.getName());
        o.put("html", args.getInnerHTML());
        o.put("toolTip", args.getToolTip());
        o.put("backColor", args.getBackgroundColor());

        if (resource.getChildren().size() > 0) {
            JSONArray children = new JSONArray();

            for (Resource child : resource.getChildren()) {
                children.put(doBeforeResHeaderRender(child));
            }

            o.put("children", children);
        }

        o.put("expanded", resource.isExpanded());

        // Tells the client that this node's children are not included yet and have to be
        // requested.
        if (!resource.isChildrenLoaded()) {
            o.put("dynamicChildren", true);
        }

        o.put("columns", resource.getColumnsJSON());
        o.put("areas", args.getAreas().getJSON());

        return o;
	}

	/**
	 * Runs the same hook as resource headers, with corner arguments. callback reads the corner's
	 * HTML and back colour from the result.
	 */
	private BeforeResHeaderRenderArgs getCorner() {
        BeforeResHeaderRenderArgs args = BeforeResHeaderRenderArgs.fromCorner(this);

        try {
            onBeforeResHeaderRender(args);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        return args;
	}

	/**
	 * Empty when the raw events are null or empty. Otherwise it walks items, so loadEvents has to
	 * have run first.
	 */
	private JSONArray getEventsJSON() {

		JSONArray result = new JSONArray();

		if (events == null || events.size() == 0) {
			return result;
		}

		for (Event item : this.items) {

			JSONObject o = new JSONObject();
			o.put("id", item.getId());
			o.put("text", item.getText());
			o.put("start", item.getStart());
			o.put("end", item.getEnd());

			if (item.getResourceId() != null) {
				o.put("resource", item.getResourceId());
			}

			if (item.getJoin() != null) {
				o.put("join", item.getJoin());
			}

            if (item.isRecurrent()) {
                o.put("recurrent", true);
                o.put("recurrentMasterId", item.getRecurrentMasterId());
            }

            // One entry per configured tag field, in the order of getDataTagFieldsSplit, so values
            // stay aligned with the TagFields list in the reply.
            if (item.getTags() != null) {

                JSONArray tag = new JSONArray();

                for (String tagField : getDataTagFieldsSplit()) {

                    Object value = item.getTags().get(tagField);

                    tag.put(value);
                }
                o.put("tag", tag);
            }

            if (item.getSort() != null) {
                o.put("sort", item.getSort());
            }

            // Runs after the basic keys are set, so render arguments built on this object can see
            // them, and it adds its own keys to it.
            doBeforeEventRender(o, item.getSource());

			result.put(o);
		}
		return result;
	}

	/**
	 * Runs in two passes. The first pass reads every bean, keeping plain events in items and
	 * setting aside series and exceptions. The second pass expands each series once all exceptions
	 * are known, so an exception listed after its series still applies.
	 */
	private void loadEvents() {
        try {
            this.items = new ArrayList<Event>();

            if (events == null) {
                return;
            }

            if (events.size() == 0) {
                return;
            }

            // Every collected exception is offered to every series through addRecurexSilent.
            List<RecurEx> initialSerieExceptions = new ArrayList<RecurEx>();
            List<RecurEvent> initialSeries = new ArrayList<RecurEvent>();

            for (Object o : events) {
                EventBean bean = new EventBean(o);
                bean.setUseUtc(useUtcDates);

                String id = bean.getString(dataIdField);
                String text = bean.getString(dataTextField);
                DateTime start = bean.getDateTime(dataStartField);
                DateTime end = bean.getDateTime(dataEndField);
                String resourceId = null;
                // dataResourceField defaults to "resource". It is skipped only if a caller sets it
                // to null, which leaves the resource id null.
                if (dataResourceField != null) {
                    resourceId = bean.getString(dataResourceField);
                }
                String join = null;
                if (dataJoinField != null) {
                    join = bean.getString(dataJoinField);
                }

                TagCollection tags = null;

                // Tag values are read in the same field order as the names, so TagCollection pairs
                // them by position.
                if (dataTagFields != null) {
                    String[] split = getDataTagFieldsSplit();

                    List<String> values = new ArrayList<String>();

                    for (String field : getDataTagFieldsSplit()) {
                        values.add(bean.getString(field));
                    }

                    tags = new TagCollection(split, values.toArray(new String[0]));
                }

                String[] sort = null;
                if (sortFields != null) {
                    sort = new String[sortFields.getFields().length];
                    for (int i = 0; i < sortFields.getFields().length; i++) {
                        String sortFieldName = sortFields.getFields()[i];

                        String value = bean.getString(sortFieldName);

                        // Values that parse as dates are rewritten in sortable form, so comparing
                        // the strings orders them by time instead of by text.
                        if (DateTime.canParse(value)) {
                            value = DateTime.parseString(value).toStringSortable();
                        }
                        sort[i] = value;
                    }
                }

                // The last argument sits where occurrences pass the template's isAllDay(), so
                // beans read here are never all-day.
                Event event = new Event(start, end, id, text, resourceId, tags, sort, false);

                // The original object is kept so render hooks and generated occurrences can reach
                // it.
                event.setSource(o);
                event.setJoin(join);

                if (Str.isNullOrEmpty(dataRecurrenceField)) {
                    BeforeEventRecurrenceArgs args = doBeforeEventRecurrence(event);

                    if (args.getRule() == null) {
                        // normal event
                    }
                    else {
                        // The master event becomes a series and is not added to items. Only its
                        // occurrences appear in the output.
                        RecurEvent re = RecurEvent.fromRule(args.getRule(), start, end, id, event);
                        re.setFirstDayOfWeek(getResolvedWeekStart());

                        initialSeries.add(re);
                        continue;
                    }
                }
                else {
                    // DELETED and MODIFIED entries are exceptions and EVENT is a series. Any type
                    // other than NONE skips adding the bean as a plain event.
                    RecurInfo ri = RecurInfo.parse(bean.getString(dataRecurrenceField), id, start, end, event);
                    switch (ri.getType()) {
                        case DELETED:
                            initialSerieExceptions.add((RecurEx) ri);
                            break;
                        case MODIFIED:
                            initialSerieExceptions.add((RecurEx) ri);
                            break;
                        case EVENT:
                            ((RecurEvent) ri).setFirstDayOfWeek(getResolvedWeekStart());
                            initialSeries.add((RecurEvent) ri);
                            break;
                    }

                    if (ri.getType() != RecurType.NONE) {
                        continue;
                    }
                }

                this.items.add(event);
            }

            for (RecurEvent serie : initialSeries) {
                for (RecurEx ex : initialSerieExceptions) {
                    serie.addRecurexSilent(ex);
                }

                Event outputTemplate = (Event) serie.getTag();
                // Occurrences are generated up to startDate plus days. Those ending before the
                // start are dropped below. For a 7-day view, a daily series that began earlier
                // yields occurrences up to the view's end, and only those ending at or after the
                // start are kept.
                List<Occurrence> occurrences = serie.occurrences(this.startDate.addDays(this.days));
                for (Occurrence o : occurrences) {
                    // Each occurrence copies text, resource, tags, sort and source from the
                    // master, with its own start, end and id.
                    Event e = new Event(o.getStart(), o.getEnd(), o.getId(), outputTemplate.getText(), outputTemplate.getResourceId(), outputTemplate.getTags(), outputTemplate.getSort(), outputTemplate.isAllDay());
                    e.setSource(outputTemplate.getSource());

                    // A modified occurrence is replaced by the event stored in its tag, but it
                    // still gets the master id and the recurrent flag.
                    if (o.isModified()) {
                        e = (Event) o.getTag();
                    }
                    e.setRecurrentMasterId(outputTemplate.getId());
                    e.setRecurrent(true);

                    // An occurrence ending exactly at the start is kept, because afterOrEqual
                    // includes equality.
                    if (e.getEnd().afterOrEqual(this.startDate)) {
                        this.items.add(e);
                    }
                }
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

    /**
     * Wraps onBeforeEventRecurrence so checked exceptions leave as unchecked ones. The returned
     * args carry the rule, which is null when the hook sets none.
     */
    private BeforeEventRecurrenceArgs doBeforeEventRecurrence(Event event) {
        BeforeEventRecurrenceArgs args = new BeforeEventRecurrenceArgs(event);

        try {
            onBeforeEventRecurrence(args);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }


        return args;
	}

	/**
	 * Applies the render hook to one event object. Only non-null values and disabled flags are
	 * written, so default behaviour adds no keys. areas and complete are always written.
	 */
	private void doBeforeEventRender(JSONObject o, Object source) {
        BeforeEventRenderArgs args = new BeforeEventRenderArgs(o, getDataTagFieldsSplit(), source);

        // The escaped text is the default for both tooltip and HTML, so event text shows literally
        // unless the hook replaces it.
        args.setToolTip(Xml.escape(args.getText()));
        args.setInnerHTML(Xml.escape(args.getText()));
        args.setDurationBarVisible(true);

        try {
            onBeforeEventRender(args);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        if (args.getDurationBarColor() != null) {
            o.put("barColor", args.getDurationBarColor());
        }

        if (args.getDurationBarImageUrl() != null) {
            o.put("barImageUrl", args.getDurationBarImageUrl());
        }

        if (!args.isDurationBarVisible()) {
            o.put("barHidden", true);
        }

        if (args.getBackgroundColor() != null) {
            o.put("backColor", args.getBackgroundColor());
        }

        if (args.getDurationBarBackgroundColor() != null) {
            o.put("barBackColor", args.getDurationBarBackgroundColor());
        }

        if (args.getInnerHTML() != null) {
            o.put("html", args.getInnerHTML());
        }

        if (args.getToolTip() != null) {
            o.put("toolTip", args.getToolTip());
        }

        if (args.getStaticBubbleHTML() != null) {
            o.put("bubbleHtml", args.getStaticBubbleHTML());
        }

        if (args.getContextMenuClientName() != null) {
            o.put("contextMenu", args.getContextMenuClientName());
        }

        if (args.getCssClass() != null) {
            o.put("cssClass", args.getCssClass());
        }

        if (args.getBackgroundImage() != null) {
            o.put("backImage", args.getBackgroundImage());
        }

        if (args.getBackgroundRepeat() != null) {
            o.put("backRepeat", args.getBackgroundRepeat());
        }

        o.put("areas", args.getAreas().getJSON());

        o.put("complete", args.getPercentComplete());

        if (!args.isEventClickEnabled()) {
            o.put("clickDisabled", true);
        }

        if (!args.isEventResizeEnabled()) {
            o.put("resizeDisabled", true);
        }

        if (!args.isEventMoveEnabled()) {
            o.put("moveDisabled", true);
        }

        if (!args.isEventMoveHorizontalEnabled()) {
            o.put("moveHDisabled", true);
        }

        if (!args.isEventMoveVerticalEnabled()) {
            o.put("moveVDisabled", true);
        }

        if (!args.isEventDeleteEnabled()) {
            o.put("deleteDisabled", true);
        }

        if (!args.isEventDoubleClickEnabled()) {
            o.put("doubleClickDisabled", true);
        }

        if (!args.isEventRightClickEnabled()) {
            o.put("rightClickDisabled", true);
        }

        if (args.getContainer() != null) {
            o.put("container", args.getContainer());
        }

        if (args.getVersions() != null && args.getVersions().size() > 0) {
            o.put("versions", args.getVersions().getJSON());
        }

	}

	/**
	 * Example: "a, b ,c" becomes ["a", "b", "c"]. A null or empty setting gives an empty array. A
	 * new array is built on every call.
	 */
	private String[] getDataTagFieldsSplit() {
		if (this.dataTagFields == null || "".equals(this.dataTagFields)) {
			return new String[0]; // return empty array to simplify further code
		}

		String[] fields = dataTagFields.split(",");
		for (int i = 0; i < fields.length; i++) {
			fields[i] = fields[i].trim();
		}
		return fields;
	}

	/**
	 * Lazily creates a single header grouped by cellGroupBy when none exist. callback replaces the
	 * collection from the header on every request.
	 */
	public TimeHeaderCollection getTimeHeaders() {

		if (this.timeHeaders == null) {
			TimeHeaderCollection th = new TimeHeaderCollection();
			th.add(new TimeHeader(this.cellGroupBy));

			this.timeHeaders = th;
		}

		return this.timeHeaders;
	}

	/**
	 * Returns the id field name, the same value as getDataIdField.
	 */
	public String getDataValueField() {
		return this.dataIdField;
	}

	public void setDataIdField(String dataIdField) {
		this.dataIdField = dataIdField;
	}

	public String getDataTextField() {
		return dataTextField;
	}

	public void setDataTextField(String dataTextField) {
		this.dataTextField = dataTextField;
	}

	public String getDataStartField() {
		return dataStartField;
	}

	public void setDataStartField(String dataStartField) {
		this.dataStartField = dataStartField;
	}

	public String getDataEndField() {
		return dataEndField;
	}

	public void setDataEndField(String dataEndField) {
		this.dataEndField = dataEndField;
	}

	public String getDataResourceField() {
		return this.dataResourceField;
	}

	public void setDataResourceField(String dataResourceField) {
		this.dataResourceField = dataResourceField;
	}

    public Collection getEvents() {
		return events;
	}

	public void setEvents(Collection events) {
		this.events = events;
	}

	public void update(UpdateType updateType) {
		this.updateType = updateType;
	}

    /**
     * The data object is sent back as CallBackData in the same reply.
     */
    public void update(JSONObject callbackData, UpdateType updateType) {
        update(updateType);
        this.callbackData = callbackData;
    }

	/**
	 * Shortcut for EVENTS_ONLY: events are resent without the FULL layout data.
	 */
	public void update() {
		this.updateType = UpdateType.EVENTS_ONLY;
	}

	/**
	 * The message reaches the client as "Message" even when the update type is NONE.
	 */
	public void updateWithMessage(String message, UpdateType updateType) {
		this.updateType = updateType;
		this.updateMessage = message;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public UpdateType getUpdateType() {
		return updateType;
	}

	public void setUpdateType(UpdateType updateType) {
		this.updateType = updateType;
	}

	/**
	 * NONE makes a callback whose hooks do nothing return only the action and message.
	 */
	public NorteRixScheduler() {
		this.updateType = UpdateType.NONE;
	}

	/**
	 * Resources view flattens the resource tree into rows. Every other view gets one row per day,
	 * labelled with headerDateFormat. With days = 3 that gives three rows, each spanning exactly
	 * one day.
	 */
	private void loadRows() {
		this.rows = new ArrayList<Day>();

		if (this.viewType == ViewType.RESOURCES) {
			if (this.resources == null) {
				return;
			}

			loadResourcesTree(this.treeEnabled);
		}
		else {
			for (int i = 0; i < days; i++) {
				DateTime d = getStartDate().addDays(i);

				// The same formatted date is passed as both the name and the last label, and the
				// value is left null.
				Day row = new Day(d, d.addDays(1), d.toString(this.headerDateFormat), null, cellDuration, d.toString(this.headerDateFormat));

				rows.add(row);
			}
		}
	}

	private void loadResourcesTree(boolean treeEnabled) {
		int level = 0;
		loadResources(this.resources, 0, level, null, treeEnabled, false);
	}

	/**
	 * Depth-first flattening. index is a running counter returned to the caller, so siblings
	 * continue numbering after a subtree. For A with children A1 and A2, followed by B, the
	 * indexes are A=0, A1=1, A2=2, B=3, and A's child list gets 1 and 2. Without the tree flag
	 * only top-level rows are added.
	 */
	private int loadResources(ResourceCollection list, int index, int level, TreeDay parent, boolean treeEnabled, boolean hidden) {
		if (list == null) {
			return index;
		}

		for (Resource item : list) {

			TreeDay day = new TreeDay(item, getStartDate(), getStartDate().addDays(this.days), this.cellDuration);

			day.setColumns(item.getColumns());
			day.setLoaded(item.isChildrenLoaded());
			day.setLevel(level);
			day.setIndex(index);
			day.setHidden(hidden);

			rows.add(day);

			if (parent != null) {
				// The parent records row indexes into rows, not row objects.
				parent.getChildren().add(index);
			}

			index++;

			if (treeEnabled) {
                // A child is hidden when any ancestor is hidden or its direct parent is collapsed.
                boolean visible = !hidden && day.isExpanded();
                index = loadResources(item.getChildren(), index, level + 1, day, true, !visible);
            }
		}

		return index;
	}

	/**
	 * Number of day spans laid out horizontally. DAYS view shows a single day because the days
	 * become rows.
	 */
	int getDaysHorizontally() {
		switch (this.viewType) {
			case RESOURCES:
				return this.days;
			case GANTT:
				return this.days; // rows are generated from resources, horizontally there are still this.days
			case DAYS:
				return 1;
			default:
				throw new RuntimeException("Unrecognized viewType value.");
		}
	}

	/**
	 * Fills a group header cell's label according to cellGroupBy. Month names follow the current
	 * locale.
	 */
	private void fillTimeHeaderGroupHTML(TimeHeaderCell cell, DateTime start, DateTime end, int width) {
		switch (this.cellGroupBy) {
			case HOUR:
				cell.setInnerHTML(TimeFormatter.getHour(start, this.timeFormat, "%d %s", this.locale));
				break;
			case DAY:
				cell.setInnerHTML(start.toString("EEE, d MMMM yyyy", this.locale));
				break;
			case WEEK:
                // One second before the exclusive end, so the month shown is the one containing
                // the week's last moment.
                DateTime lastMoment = end.addSeconds(-1);

                // Cells narrower than 115 pixels show only the ISO 8601 week number and move the
                // longer text into the tooltip.
                if (width < 115) {
                    cell.setInnerHTML(String.format("%d", Week.weekNrISO8601(start)));
                    cell.setToolTip(String.format("Week %d (%s)", Week.weekNrISO8601(start), lastMoment.toString("MMMM yyyy", this.locale)));
                }
                else {
                    // more space
                    cell.setInnerHTML(String.format("Week %d (%s)", Week.weekNrISO8601(start), lastMoment.toString("MMMM yyyy", this.locale)));
                }

				break;
			case MONTH:
				cell.setInnerHTML(start.toString("MMMM yyyy", this.locale));
				break;
			case YEAR:
				cell.setInnerHTML(start.toString("yyyy", this.locale));
				break;
			case NONE:
				cell.setInnerHTML("");
				break;
			default:
				throw new RuntimeException("Unexpected groupby value.");
		}
	}

	/**
	 * Used for recurrence expansion. AUTO maps to DayOfWeek.getDefaultWeekStart(), while the reply
	 * resolves AUTO through weekStarts.resolve(locale).
	 */
	protected DayOfWeek getResolvedWeekStart() {

        switch (this.weekStarts) {
            case SUNDAY:
                return DayOfWeek.SUNDAY;
            case MONDAY:
                return DayOfWeek.MONDAY;
            case TUESDAY:
                return DayOfWeek.TUESDAY;
            case WEDNESDAY:
                return DayOfWeek.WEDNESDAY;
            case THURSDAY:
                return DayOfWeek.THURSDAY;
            case FRIDAY:
                return DayOfWeek.FRIDAY;
            case SATURDAY:
                return DayOfWeek.SATURDAY;
            case AUTO:
                return DayOfWeek.getDefaultWeekStart();
            default:
                throw new RuntimeException("This weekStarts value is not supported (" + this.weekStarts + ").");
        }
	}

	/**
	 * Maps a moment to an x position on the timeline. Inside a cell, with cellWidth 40 and
	 * cellDuration 60, a moment 15 minutes into cell 2 gives left 80 + floor(40 × 15 / 60) = 90
	 * and a box from 80 to 120. A moment in a gap between cells, or after the last cell, is marked
	 * as cut and snapped to a cell boundary.
	 */
	Pixels getPixels(DateTime d) {
		TimeHeaderRow line = this.timeHeader.getTimeline();

		// Starting at MAX means the gap case cannot match on the first cell, because nothing is
		// after MAX.
		DateTime prevEnd = DateTime.MAX;

		Pixels result = null;

		// An empty timeline, or a moment before the first cell, maps to pixel 0 without a cut.
		if (line.size() == 0 || d.before(line.get(0).getStart())) {
			result = new Pixels();
			result.setCut(false);
			result.setLeft(0);
			result.setBoxLeft(result.getLeft());
			result.setBoxRight(result.getLeft());
			return result;
		}

		int cellCount = line.size();
		for (int i = 0; i < cellCount; i++) {

			TimeHeaderCell c = line.get(i);

			DateTime start = c.getStart();
			DateTime end = c.getEnd();

			// Strict comparisons. A moment equal to the start or end is handled by the boundary
			// cases below, so it lands exactly on a cell edge.
			if (start.before(d) && d.before(end)) {
				TimeSpan duration = d.minus(start);

				result = new Pixels();
				result.setCut(false);
				result.setLeft((i * this.cellWidth) + ticksToPixels(duration));
				result.setBoxLeft(i * this.cellWidth);
				result.setBoxRight((i + 1) * this.cellWidth);
				break;
			}

			if (start.equals(d)) {
				result = new Pixels();
				result.setCut(false);
				result.setLeft(i * this.cellWidth);
				result.setBoxLeft(result.getLeft());
				result.setBoxRight(result.getLeft());
				break;
			}

			if (end.equals(d)) {
				result = new Pixels();
				result.setCut(false);
				result.setLeft((i + 1) * this.cellWidth);
				result.setBoxLeft(result.getLeft());
				result.setBoxRight(result.getLeft());
				break;
			}

			// The moment falls between the previous cell's end and this cell's start, where the
			// timeline skips time.
			if (d.before(start) && d.after(prevEnd)) {
				result = new Pixels();
				result.setCut(true);
				result.setLeft(i * this.cellWidth);
				result.setBoxLeft(result.getLeft());
				result.setBoxRight(result.getLeft());
				break;
			}

			prevEnd = end;
		}

		// Past every cell, so the position is the right edge of the whole timeline.
		if (result == null) {
			result = new Pixels();
			result.setCut(true);
			result.setLeft(line.size() * this.cellWidth);
			result.setBoxLeft(result.getLeft());
			result.setBoxRight(result.getLeft());
		}

		return result;
	}

	/**
	 * Assumes each cell spans cellDuration minutes. With width 40 and duration 60, 15 minutes
	 * gives floor(10.0) = 10 pixels.
	 */
	private int ticksToPixels(TimeSpan duration) {
		double minutes = duration.getTotalMinutes();

		double cellMinutes = this.cellDuration;
		double pixels = this.cellWidth * minutes / cellMinutes;
		return (int)Math.floor(pixels);
	}

	/**
	 * The args span start plus cellDuration minutes, while the business check uses the given end.
	 */
	CellTableCell getCell(DateTime start, DateTime end, String value) { // value == resource value
		BeforeCellRenderArgs args = new BeforeCellRenderArgs(start, start.addMinutes(this.cellDuration), value);
		args.setBackgroundColor("");
		boolean isNativeBusiness = isBusinessCell(start, end);
		args.setBusiness(isNativeBusiness);

		// In CSS mode the background starts as an empty string and the hook decides everything.
		if (this.cssOnly) {
			try {
				onBeforeCellRender(args);
			}
			catch(Exception ex) {
                throw new RuntimeException(ex);
			}
		}
		else {

			// The colour is preset from the native business flag. If the hook flips the flag but
			// keeps that colour, the colour follows the new flag. A Saturday cell marked as
			// business without a new colour gets backColor.
			String nativeColor = args.isBusiness() ? this.backColor : this.nonBusinessBackColor;

			args.setBackgroundColor(nativeColor); // by default

			try {
				onBeforeCellRender(args);
            }
            catch (Exception ex) {
                throw new RuntimeException(ex);
            }

            if (args.backgroundColorEquals(nativeColor) && args.isBusiness() != isNativeBusiness) {
                if (args.isBusiness()) {
                    args.setBackgroundColor(this.backColor);
                }
                else {
                    args.setBackgroundColor(this.nonBusinessBackColor);
                }
            }
		}

		CellTableCell result = new CellTableCell();
		result.setBusiness(args.isBusiness());
		result.setColor(args.getBackgroundColor());
		result.setInnerHTML(args.getInnerHTML());
		result.setBackgroundImage(args.getBackgroundImage());
		result.setBackgroundRepeat(args.getBackgroundRepeat());
		result.setBackgroundColor(args.getBackgroundColor());
		result.setCssClass(args.getCssClass());

		return result;
	}

	/**
	 * Business hours are checked by start hour only. With 9 and 18, cells starting at 9:00 and
	 * 17:00 are business, while cells at 8:00 and 18:00 are not.
	 */
	private boolean isBusinessCell(DateTime start, DateTime end) {
		int duration = (int)end.minus(start).getTotalMinutes();

		// Cells longer than a day always count as business. A cell of exactly one day is not
		// longer, so it falls through to the weekend check.
		if (end.minus(start).getTicks() > TimeSpan.fromDays(1).getTicks()) {
			return true;
		}

		// Weekend is decided by the start's day of week, before any hour test.
		if (start.getDayOfWeek() == DayOfWeek.SATURDAY || start.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return false;
		}

		// Cells of 12 hours or more on weekdays count as business as a whole, so a weekday cell of
		// one day returns true below.
		if (duration < 720) { // check only cells shorter than 12 hours
			if (start.getHour() >= this.getBusinessBeginsHour() && start.getHour() < this.getBusinessEndsHour()) {
				return true;
			}
			return false;
		}

		return true;
	}

	/**
	 * Falls back to UTC when no zone is configured.
	 */
	private TimeZone tz() {
		if (this.timeZone != null) {
			return this.timeZone;
		}
		else {
			return DateTime.UTC;
		}
	}

	/**
	 * Converted on each read. The stored value stays as the client or a hook set it.
	 */
	public DateTime getStartDate() {
		return this.startDate.tz(tz());
	}

	public void setStartDate(DateTime startDate) {
		this.startDate = startDate;
	}

	public DateTime getEndDate() {
		return getStartDate().addDays(this.days);
	}

	public int getDays() {
		return this.days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getCellDuration() {
		return this.cellDuration;
	}

	public void setCellDuration(int cellDuration) {
		this.cellDuration = cellDuration;
	}

	/**
	 * A null or DEFAULT grouping reads as DAY.
	 */
	public GroupBy getCellGroupBy() {
        if (this.cellGroupBy == null) {
			return GroupBy.DAY;
		}

		if (this.cellGroupBy == GroupBy.DEFAULT) {
			return GroupBy.DAY;
		}

		return this.cellGroupBy;
	}

    /**
     * Does not touch the cellGroupBy field. It changes the grouping of the first time header row
     * and needs at least one header to exist.
     */
    public void setCellGroupBy(GroupBy groupBy) {
        if (this.timeHeaders == null || this.timeHeaders.size() == 0) {
            throw new RuntimeException("TimeHeaders collection does not contain any header group definition.");
        }

        this.timeHeaders.get(0).setGroupBy(groupBy);
	}

	public int getCellWidth() {
		return this.cellWidth;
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

    public int getScrollX() {
		return this.scrollX;
	}

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

	/**
	 * Takes precedence over the pixel scrollX. resolveScrollX converts it after the timeline has
	 * been built.
	 */
	public void setScrollX(DateTime scrollXDate) {
		this.scrollXDate = scrollXDate;
	}

	public int getScrollY() {
		return this.scrollY;
	}

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

	public ResourceCollection getResources() {
		return this.resources;
	}

	public SeparatorCollection getSeparators() {
		return this.separators;
	}

	public String getHourNameBackColor() {
		return hourNameBackColor;
	}

	public void setHourNameBackColor(String hourNameBackColor) {
		this.hourNameBackColor = hourNameBackColor;
	}

	/**
	 * Valid only after loadRows has run in the current callback.
	 */
	int getRowCount() {
		return this.rows.size();
	}

	public int getColumnCount() {

        return this.timeHeader.getTimeline().size();
	}

	Day getRow(int i) {
		return this.rows.get(i);
	}

	public TimeHeaderCell getColumn(int i) {
        return this.timeHeader.getTimeline().get(i);
	}

	public Section getViewPort() {
		return viewPort;
	}

	public String getDataTagFields() {
		return this.dataTagFields;
	}

	public void setDataTagFields(String fields) {
		this.dataTagFields = fields;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public void setLocale(Locale value) {
        this.locale = value;
    }

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public TimeFormat getTimeFormat() {
		return this.timeFormat;
	}

    public void setTimeFormat(TimeFormat value) {
        this.timeFormat = value;
    }

	public boolean isShowNonBusiness() {
		return this.showNonBusiness;
	}

	public void setShowNonBusiness(boolean showNonBusiness) {
		this.showNonBusiness = showNonBusiness;
	}

	public int getBusinessBeginsHour() {
		return this.businessBeginsHour;
	}

	public void setBusinessBeginsHour(int businessBeginsHour) {
		this.businessBeginsHour = businessBeginsHour;
	}

	public int getBusinessEndsHour() {
		return this.businessEndsHour;
	}

	public void setBusinessEndsHour(int businessEndsHour) {
		this.businessEndsHour = businessEndsHour;
	}

	public WeekStarts getWeekStarts() {
		return this.weekStarts;
	}

    public void setWeekStarts(WeekStarts weekStarts) {
        this.weekStarts = weekStarts;
    }

    public boolean isTreeEnabled() {
		return this.treeEnabled;
	}

	public void setTreeEnabled(boolean treeEnabled) {
		this.treeEnabled = treeEnabled;
	}

	public String getHeaderDateFormat() {
		return this.headerDateFormat;
	}

	public void setHeaderDateFormat(String format) {
        this.headerDateFormat = format;
    }

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getNonBusinessBackColor() {
		return nonBusinessBackColor;
	}

	public void setNonBusinessBackColor(String nonBusinessBackColor) {
		this.nonBusinessBackColor = nonBusinessBackColor;
	}

	public String getId() {
		return this.id;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	public void setTimeZone(TimeZone value) {
        this.timeZone = value;
    }

    SchedulerTimeHeader getTimeHeader() {
		return this.timeHeader;
	}

	public boolean isUseUtcDates() {
		return this.useUtcDates;
	}

	public void setUseUtcDates(boolean useUtcDates) {
		this.useUtcDates = useUtcDates;
	}


	public boolean isCssOnly() {
		return this.cssOnly;
	}

	public void setCssOnly(boolean cssOnly) {
		this.cssOnly = cssOnly;
	}

	/**
	 * MANUAL scale starts at the first timeline cell, and any other scale at startDate. Both are
	 * converted with this.timeZone directly, not with the UTC fallback of tz().
	 */
	public DateTime getVisibleStart() {
		DateTime start = this.startDate;

		if (this.scale == TimeScale.MANUAL) {
			if (this.timeline.size() == 0) {
				throw new RuntimeException("The Timeline doesn't contain any cells (Scale='Manual' mode)");
			}

			start = this.timeline.get(0).getStart().tz(this.timeZone);
		}

		return start.tz(this.timeZone);
	}

	/**
	 * Without MANUAL scale this is startDate plus days, taken from the stored start without time
	 * zone conversion.
	 */
	public DateTime getVisibleEnd() {
		if (this.scale == TimeScale.MANUAL) {
			if (this.timeline.size() == 0) {
				throw new RuntimeException("The Timeline doesn't contain any cells (Scale='Manual' mode)");
			}
			return this.timeline.get(this.timeline.size() - 1).getEnd();

		}

		return this.startDate.addDays(this.days);
	}

	public TimeScale getScale() {
		return this.scale;
	}

	public void setScale(TimeScale scale) {
		this.scale = scale;
	}

	public TimeCellCollection getTimeline() {
		return this.timeline;
	}

	public void setTimeline(TimeCellCollection timeline) {
		this.timeline = timeline;
	}

	/**
	 * When no header rows are configured, a two-row default is returned, with a DEFAULT group row
	 * above a CELL row. It is not stored back into timeHeaders.
	 */
	TimeHeaderCollection getTimeHeadersResolved() {
		if (this.timeHeaders.size() > 0) {
			return this.timeHeaders;
		}
		else {
            TimeHeaderCollection result = new TimeHeaderCollection();
            result.add(new TimeHeader(GroupBy.DEFAULT));
            result.add(new TimeHeader(GroupBy.CELL));

            return result;
		}
	}

	public CellWidthSpec getCellWidthSpec() {
		return cellWidthSpec;
	}

	public void setCellWidthSpec(CellWidthSpec cellWidthSpec) {
		this.cellWidthSpec = cellWidthSpec;
	}

    /**
     * Public wrapper that lets code outside this class run the include-cell hook.
     */
    public void doIncludeCell(IncludeCellArgs args)
    {
        onIncludeCell(args);
    }

    /**
     * Maps each {"index": n} entry to the resource at that index in the restored tree, keeping the
     * order of the array. A missing array gives an empty list.
     */
    private Collection<Resource> resourceListFromJSON(JSONArray array) {

        if (array == null) {
            return new ArrayList<Resource>();
        }

        List<Resource> list = new ArrayList<Resource>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject resourceObject = array.getJSONObject(i);
            int index = resourceObject.getInt("index");

            Resource r = resources.findByIndex(index);
            list.add(r);
        }

        return list;
    }

    public Collection<Resource> getSelectedRows() {
        return this.selectedRows;
    }

    public String getDataRecurrenceField() {
        return this.dataRecurrenceField;
    }

    public void setDataRecurrenceField(String value) {
        this.dataRecurrenceField = value;
    }

    public String getEventSortExpression() {
        return this.eventSortExpression;
    }

    /**
     * The format is checked first, so an invalid expression such as "start sideways" leaves both
     * sortFields and eventSortExpression unchanged.
     */
    public void setEventSortExpression(String value) {
        if (!SortExpression.isValid(value)) {
            throw new IllegalArgumentException("Invalid EventSortExpression format. Valid example: \"start asc, end desc\"");
        }

        this.sortFields = SortExpression.parse(value);
        this.eventSortExpression = value;
    }

    public LinkCollection getLinks() {
        return this.links;
    }

    public String getDataJoinField() {
        return dataJoinField;
    }

    public void setDataJoinField(String dataJoinField) {
        this.dataJoinField = dataJoinField;
    }

    public String getDataIdField() {
        return dataIdField;
    }

    public List<EventInfo> getMultiselect() {
        return multiselect;
    }

	/**
	 * Visible section of the scheduler, filled from the header's rangeStart, rangeEnd and
	 * resources. Start and end are returned as java.util.Date.
	 */
	public class Section {

		private DateTime start;
		private DateTime end;
		private List<String> resources = new ArrayList<String>();

		public Date getStart() {
            return this.start.toTimeStamp();
		}

		public Date getEnd() {
            return this.end.toTimeStamp();
		}

		public List<String> getResources() {
			return resources;
		}

		/**
		 * Replaces the contents in place, so existing references to the list returned by
		 * getResources see the new ids.
		 */
		void restoreResourcesFromJSON(JSONArray resources) {
			this.resources.clear();

			for (int i = 0; i < resources.length(); i++) {
				String value = resources.getString(i);
				this.resources.add(value);
			}
		}
	}
}
