/*
 * Serves a month-style calendar widget over a JSON request/response exchange. process reads the
 * posted JSON and hands it to callback. callback copies the header values (dates, locale, week
 * start, view type, weeks) into fields, runs onPrepare, the hook matching the action, then
 * onFinish. Next, loadEvents turns the objects given to setEvents into Event items and expands
 * recurring masters into occurrences. The reply grows with the update type the hooks chose:
 * nothing, events only, or events plus header and cell layout. The hooks here are empty, so they
 * add behaviour only when overridden. Layout helpers such as getFirstDay and getRowCount read the
 * fields callback set, so they need startDate and viewType to be filled first.
 */
package org.norterix.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.date.Week;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONException;
import org.norterix.json.JSONObject;
import org.norterix.recurrence.Occurrence;
import org.norterix.recurrence.RecurEvent;
import org.norterix.recurrence.RecurEx;
import org.norterix.recurrence.RecurInfo;
import org.norterix.recurrence.RecurType;
import org.norterix.ui.args.month.BeforeCellRenderArgs;
import org.norterix.ui.args.month.BeforeEventRenderArgs;
import org.norterix.ui.args.month.BeforeHeaderRenderArgs;
import org.norterix.ui.args.month.CommandArgs;
import org.norterix.ui.args.month.EventBubbleArgs;
import org.norterix.ui.args.month.EventClickArgs;
import org.norterix.ui.args.month.EventDeleteArgs;
import org.norterix.ui.args.month.EventMenuClickArgs;
import org.norterix.ui.args.month.EventMoveArgs;
import org.norterix.ui.args.month.EventResizeArgs;
import org.norterix.ui.args.month.EventRightClickArgs;
import org.norterix.ui.args.month.NotifyArgs;
import org.norterix.ui.args.month.TimeRangeDoubleClickArgs;
import org.norterix.ui.args.month.TimeRangeMenuClickArgs;
import org.norterix.ui.args.month.TimeRangeSelectedArgs;
import org.norterix.ui.args.scheduler.BeforeEventRecurrenceArgs;
import org.norterix.ui.enums.TimeFormat;
import org.norterix.ui.enums.UpdateType;
import org.norterix.ui.enums.WeekStarts;
import org.norterix.ui.enums.month.ViewType;
import org.norterix.util.LocaleFormatter;
import org.norterix.util.LocaleParser;
import org.norterix.util.Str;
import org.norterix.util.Xml;

/**
 * Every callback overwrites the per-request fields, and the layout and event helpers read them
 * later in the same call. An instance therefore carries the state of the last request it handled.
 */
public class NorteRixMonth  {

    /**
     * Only process sets these, so hooks can reach the servlet objects through getRequest and
     * getResponse while a callback runs.
     */
    private HttpServletRequest request;
    private HttpServletResponse response;

    /**
     * Property names that EventBean reads from each source object in loadEvents; setters can point
     * them at other property names.
     */
    private String dataIdField = "id";
    private String dataTextField = "text";
    private String dataStartField = "start";
    private String dataEndField = "end";
    /**
     * Comma-separated tag property names, split and trimmed by getDataTagFieldsSplit; null or
     * empty means events carry no tags.
     */
    private String dataTagFields;
    /**
     * When null or empty, onBeforeEventRecurrence decides recurrence per event; otherwise this
     * property's value is parsed by RecurInfo.parse.
     */
    private String dataRecurrenceField;

    /**
     * Passed to every EventBean created in loadEvents.
     */
    private boolean useUtcDates = false;

    /**
     * Raw source objects supplied by setEvents; items is rebuilt from them by loadEvents and also
     * holds expanded recurrence occurrences.
     */
    private Collection<?> events;
    private List<Event> items;
    
    /**
     * Stays NONE unless a hook calls update, updateWithMessage or setUpdateType; any other value
     * adds events to the reply, and FULL also adds layout.
     */
    private UpdateType updateType = UpdateType.NONE;
    private String updateMessage;
    
    private String eventSortExpression;

    /**
     * Starts as an empty SortExpression and is replaced only by setEventSortExpression, which also
     * keeps the source text in eventSortExpression.
     */
    private SortExpression sortFields = new SortExpression();

    private String id;
    
    /**
     * Comes from the request header. In MONTH view its year and month choose the month shown; in
     * other views the week containing it starts the grid.
     */
    private DateTime startDate;
    
    private DateTime visibleStart;
    private DateTime visibleEnd;
    
    private Locale locale = Locale.getDefault();
    private TimeFormat timeFormat = TimeFormat.AUTO;
    
    /**
     * Replaced from the header on each callback so hooks can read client-side values through
     * getClientState.
     */
    private JSONObject clientState;
    
    private WeekStarts weekStarts = WeekStarts.AUTO;
    private boolean showWeekend = true;
    private String headerBackColor;
    private String backColor;
    private String nonBusinessBackColor;
    
    /**
     * Read by getRowCount only when viewType is WEEKS.
     */
    private int weeks;
    
    private boolean cssOnly;
    
    private ViewType viewType;

    /**
     * A non-null guid switches callback to the bubble-only reply; bubbleResult stays null unless
     * an Event bubble was handled.
     */
    private String bubbleGuid;
    private JSONObject bubbleResult;


    /**
     * The action dispatch in callback runs the matching one of these empty hooks. A hook can call
     * setEvents and update to change what the reply contains.
     */
    public void onEventDelete(EventDeleteArgs ae) throws Exception {
    }

    public void onTimeRangeMenuClick(TimeRangeMenuClickArgs ea) throws Exception {
    }

    public void onTimeRangeDoubleClick(TimeRangeDoubleClickArgs ea) throws Exception {
    }

    public void onEventRightClick(EventRightClickArgs ea) throws Exception {
    }

    public void onEventMenuClick(EventMenuClickArgs ea) throws Exception {
    }

    public void onEventClick(EventClickArgs ea) throws Exception {
    }

    public void onCommand(CommandArgs ca) throws Exception {
    }

    public void onNotify(NotifyArgs ca) throws Exception {
    }
    
    public void onEventBubble(EventBubbleArgs ea) throws Exception {
    }

    public void onEventMove(EventMoveArgs ea) throws Exception {
    }

    public void onEventResize(EventResizeArgs ea) throws Exception {
    }
    
    /**
     * Runs for the "Init" action, after onPrepare, and takes no arguments because none are read
     * for that action.
     */
    public void onInit() throws Exception {
    }

    public void onTimeRangeSelected(TimeRangeSelectedArgs ea) throws Exception {
    }
    
    /**
     * Runs after the action hook on every callback and before loadEvents, so events set or updates
     * requested here still reach the reply.
     */
    public void onFinish() throws Exception {        
    }

    /**
     * Runs after all header values have been copied into fields and before the action hook, so
     * startDate, locale and view settings are already valid here.
     */
    public void onPrepare() throws Exception {        
    }

    /**
     * Called once per rendered event from doBeforeEventRender; tooltip and HTML already default to
     * the XML-escaped event text.
     */
    public void onBeforeEventRender(BeforeEventRenderArgs ea) throws Exception {
    }
    
    /**
     * Called for each source event only when dataRecurrenceField is empty; setting a rule on the
     * args turns that event into a recurring master.
     */
    public void onBeforeEventRecurrence(BeforeEventRecurrenceArgs ea) throws Exception {
    }

    /**
     * Called for each grid cell except non-business cells while weekends are hidden; changes go
     * into the cell JSON built by getCells.
     */
    public void onBeforeCellRender(BeforeCellRenderArgs ea) throws Exception {
    }
    
    /**
     * Called once per visible header column by doBeforeHeaderRender.
     */
    public void onBeforeHeaderRender(BeforeHeaderRenderArgs ea) throws Exception {
    }
    
    /**
     * Restores the request state, dispatches to the hook for the action, then builds the reply.
     * Every exception is rethrown wrapped in a RuntimeException. An action with no matching branch
     * still runs onPrepare, onFinish and loadEvents.
     */
    private JSONObject callback(JSONObject callbackJson) {
        try {
            
            String action = callbackJson.getString("action");
            // Both values are optional and may be null; they are handed unchanged to the args
            // factories.
            JSONObject parameters = callbackJson.optJSONObject("parameters");
            JSONObject data = callbackJson.optJSONObject("data");

            JSONObject header = callbackJson.getJSONObject("header");
            
            Version.check(header.optString("v"));            
                        
            this.id = header.getString("id");
            
            this.visibleStart = header.getDateTime("visibleStart");
            this.visibleEnd = header.getDateTime("visibleEnd");
            
            this.startDate = header.getDateTime("startDate");
            
            this.clientState = header.getJSONObject("clientState");
            
            // Set on every callback, so a value given through setCssOnly does not survive into a
            // callback.
            this.cssOnly = true;
            
            this.showWeekend = header.getBoolean("showWeekend");
            
            // Locale and time format keep their earlier values (Locale.getDefault() and AUTO
            // unless set) when the header value fails the isValid check.
            this.locale = LocaleParser.isValid(header.optString("locale")) ? LocaleParser.parse(header.getString("locale")) : this.locale;
            this.timeFormat = TimeFormat.isValid(header.optString("timeFormat")) ? TimeFormat.parse(header.getString("timeFormat")) : this.timeFormat;
            
            // Unlike locale, weekStarts is replaced from the header on every call.
            this.weekStarts = WeekStarts.fromStringJavaScript(header.optString("weekStarts"));
            
            this.viewType = ViewType.parseSoft(header.optString("viewType"));
            this.weeks = header.optInt("weeks");
            
            // Runs once before the hooks and once after onFinish.
            sanityCheck();

            onPrepare();
            
            if (action.equals("Command")) {
                onCommand(CommandArgs.fromJSON(parameters, data));
            }
            else if (action.equals("Notify")) {
                onNotify(NotifyArgs.fromJSON(parameters, data));
            }
            else if (action.equals("Bubble")) {                
                // Recording the guid makes the reply take the bubble-only form further down,
                // whichever bubble type was requested.
                this.bubbleGuid = parameters.optString("guid");
                JSONObject args = parameters.getJSONObject("args");
                String type = args.optString("type");
                // Only the Event type fills bubbleResult with the hook's BubbleHTML; any type
                // other than Event or Resource leaves it null.
                if ("Event".equals(type)) {
                    EventBubbleArgs ea = EventBubbleArgs.fromJSON(args, data);
                    onEventBubble(ea);
                    this.bubbleResult = new JSONObject();
                    bubbleResult.put("BubbleHTML", ea.getBubbleHTML());
                }
                else if ("Resource".equals(type)) {
                    throw new RuntimeException("Resource bubble is not implemented yet.");
                }                
            }
            else if (action.equals("EventClick")) {
                onEventClick(EventClickArgs.fromJSON(parameters, data));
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
            else if (action.equals("Init")) {
                onInit();
            }
            else if (action.equals("TimeRangeDoubleClick")) {
                onTimeRangeDoubleClick(TimeRangeDoubleClickArgs.fromJSON(parameters, data));
            }  
            else if (action.equals("TimeRangeSelected")) {
                onTimeRangeSelected(TimeRangeSelectedArgs.fromJSON(parameters, data));
            }  
            else if (action.equals("TimeRangeMenuClick")) {
                onTimeRangeMenuClick(TimeRangeMenuClickArgs.fromJSON(parameters, data));
            }  
            else if (action.equals("EventDelete")) {
                onEventDelete(EventDeleteArgs.fromJSON(parameters, data));
            }  
            
            onFinish();
            
            sanityCheck();
            
            // Must follow every hook so that events passed to setEvents in any of them are
            // converted; items is rebuilt from scratch each time.
            loadEvents();
               
            // create and return the result
            JSONObject result = new JSONObject();
            result.put("UpdateType", getUpdateType());
            result.put("Message", updateMessage);
            
            // Bubble replies return here with only the update type, message, guid and bubble
            // result, and never include events, even when an update was requested.
            if (this.bubbleGuid != null) {
                result.put("BubbleGuid", this.bubbleGuid);
                result.put("Result", this.bubbleResult);
                return result;
            }
            
            // Any update type other than NONE sends events, tag field names, sort directions and
            // the start date in sortable text form.
            if (getUpdateType() != UpdateType.NONE) {
                result.put("Events", getEventsJSON());
                result.put("TagFields", getDataTagFieldsSplit());
                if (this.sortFields != null) {
                    result.put("SortDirections", this.sortFields.getDirections());
                }
                result.put("StartDate", this.startDate.toStringSortable());
            }
            
            // FULL also sends the layout and settings. StartDate is put a second time here, this
            // time as the DateTime object itself.
            if (getUpdateType() == UpdateType.FULL) {
                result.put("HeaderProperties", getHeaders());
                result.put("CellProperties", getCells());
                
                result.put("StartDate", startDate);
                result.put("ShowWeekend", this.showWeekend);
                result.put("HeaderBackColor", this.headerBackColor);
                result.put("BackColor", this.backColor);
                result.put("NonBusinessBackColor", this.nonBusinessBackColor);
                result.put("Locale", LocaleFormatter.format(this.locale));
                // Resolving against the locale turns AUTO into a concrete time format and
                // week-start number before sending.
                result.put("TimeFormat", this.timeFormat.resolve(this.locale).toString());
                result.put("WeekStarts", this.weekStarts.resolve(this.locale).toInt());
                
                result.put("Weeks", this.weeks);
                result.put("ViewType", this.viewType);
            }        
                        
            return result;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    
    
    private void sanityCheck() {
    }

    /**
     * Servlet entry point: parses the JSON body, runs callback, and writes the result as a JSON
     * reply. The request encoding is set before parsing so the body is decoded as UTF-8. Response
     * encoding and content type are set before getWriter, which the Servlet API requires for them
     * to take effect. JSON and I/O errors are rethrown as RuntimeException.
     */
    public void process(HttpServletRequest request, HttpServletResponse response) {
        try {
            this.request = request;
            this.response = response;
            
            request.setCharacterEncoding("UTF-8");

            JSONObject postedData = JSONParser.parse(request);
            
            JSONObject callBackResponse = callback(postedData);

            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json");

            response.getWriter().print(callBackResponse);
            response.getWriter().close();
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds cell settings in row-major order: row j, column i maps to getFirstDay() plus j*7+i
     * days, so row 2, column 3 is day 17. Cells that are non-business while weekends are hidden
     * are left out, so the array holds only visible cells.
     */
    private JSONArray getCells() {
        int rowCount = getRowCount();
        
        JSONArray result = new JSONArray();
        
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < 7; i++) {

                BeforeCellRenderArgs args = BeforeCellRenderArgs.fromDay(this, getFirstDay().addDays(j * 7 + i));
                
                // Snapshot taken before the hook so the check below can tell which of colour and
                // business state the hook changed.
                String beforeColorCheck = args.getBackgroundColor();
                boolean beforeBusinessCheck = args.isBusiness();
                
                if (!(!args.isBusiness() && !showWeekend)) {
                
                    try {
                        onBeforeCellRender(args);
                    } catch (Exception e1) {
                        throw new RuntimeException(e1);
                    }

                    // If the hook flipped the business flag but left the colour alone, the colour
                    // follows the new state (backColor or nonBusinessBackColor). A hook that sets
                    // both keeps its own colour.
                    if (args.backgroundColorEquals(beforeColorCheck) && args.isBusiness() != beforeBusinessCheck) {  // Business state has changed but color has not: Set appropriate color
                        args.setBackgroundColor(args.isBusiness() ? getBackColor() : getNonBusinessBackColor());
                    }
                    
                    JSONObject cell = new JSONObject();
                    cell.put("business", args.isBusiness());
                    // Optional properties are added only when non-empty, so the client receives
                    // only what was set.
                    if (!Str.isNullOrEmpty(args.getHeaderBackColor())) {
                        cell.put("headerBackColor", args.getHeaderBackColor());
                    }
                    if (!Str.isNullOrEmpty(args.getCssClass())) {
                        cell.put("cssClass", args.getCssClass());
                    }
                    if (!Str.isNullOrEmpty(args.getBackgroundColor())) {
                        cell.put("backColor", args.getBackgroundColor());
                    }
                    if (!Str.isNullOrEmpty(args.getBackgroundImage())) {
                        cell.put("backImage", args.getBackgroundImage());
                    }
                    if (!Str.isNullOrEmpty(args.getBackgroundRepeat())) {
                        cell.put("backRepeat", args.getBackgroundRepeat());
                    }
                    if (!Str.isNullOrEmpty(args.getHeaderText())) {
                        cell.put("headerHtml", args.getHeaderText());
                    }
                    if (args.getAreas().size() > 0) {
                        cell.put("areas", args.getAreas().getJSON());
                    }
                    result.put(cell);
                }
                
            }
        }
        return result;
    }

    /**
     * WEEKS view uses the configured weeks. Other views count the days from the first grid day to
     * the last visible day of the month inclusive, divided by 7 and rounded up. Example: Sunday
     * Dec 29 to Friday Jan 31 is 33 days, plus 1 gives 34, and 34/7 = 4.86 rounds up to 5 rows.
     */
    private int getRowCount() {
        if (this.viewType == ViewType.WEEKS) {
            return this.weeks;
        }
        else {
            return (int) Math.ceil((Math.floor(getLastVisibleDayOfMonth().minus(getFirstDay()).getTotalDays()) + 1) / 7);
        }
    }

    /**
     * Last calendar day of startDate's month. With weekends hidden it steps back to the last
     * weekday, so Sunday the 31st becomes Friday the 29th.
     */
    private DateTime getLastVisibleDayOfMonth() {
        DateTime result = getFirstDayOfMonth().addMonths(1).addDays(-1);
        
        if (this.showWeekend) {
            return result;
        }
        
        while (isWeekend(result)) {
            result = result.addDays(-1);
        }
        return result;
    }
    
    /**
     * One header per weekday column starting at getFirstDay. Saturday and Sunday are tested by
     * name here and dropped when weekends are hidden.
     */
    private JSONArray getHeaders() {
        JSONArray headers = new JSONArray();

        for (int i = 0; i < 7; i++) {
            DateTime d = getFirstDay().addDays(i);
            boolean isBusiness = d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
            if (isBusiness || showWeekend) {
                BeforeHeaderRenderArgs ea = BeforeHeaderRenderArgs.fromDay(this, d);
                headers.put(doBeforeHeaderRender(ea));
            }
        }

        return headers;
    }

    /**
     * Runs the header hook, then always writes backColor and html, even when they are null.
     */
    private JSONObject doBeforeHeaderRender(BeforeHeaderRenderArgs ea) {
        JSONObject o = new JSONObject();
        try {
            this.onBeforeHeaderRender(ea);
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        
        o.put("backColor", ea.getBackgroundColor());
        o.put("html", ea.getInnerHTML());
        
        return o;
    }

    /**
     * MONTH view starts at the week containing the 1st of the month; other views start at the week
     * containing startDate. With weekends hidden, the leading week is skipped when its last
     * weekday belongs to the previous month. Example: February 2025 with Monday start gives Mon
     * Jan 27; its last weekday, Fri Jan 31, is in January, so the grid starts on Mon Feb 3.
     */
    private DateTime getFirstDay() {
        DateTime result = this.viewType == ViewType.MONTH ? getFirstDayOfFirstWeek() : Week.firstDayOfWeek(this.startDate, getResolvedWeekStart());
        
        if (this.showWeekend) {  // leading week is always (partially) visible
            return result;
        }
        
        DateTime firstDayOfPreviousMonth = getFirstDayOfMonth().addMonths(-1);
        // skip the leading week if none of its weekdays falls after the previous month
        DateTime lastDayOfWeek = result.addDays(6);
        // Steps back from the week's seventh day past Saturday and Sunday to reach its latest
        // weekday.
        while (isWeekend(lastDayOfWeek)) {
            lastDayOfWeek = lastDayOfWeek.addDays(-1); // go back to the Friday
        }
        
        // lastDayOfWeek is a weekday (Mon-Fri)
        
        if (lastDayOfWeek.getMonth() == firstDayOfPreviousMonth.getMonth()) {
            result = result.addDays(7);
        }
        
        return result;
    }

    /**
     * Weekend means Saturday or Sunday, whatever the locale or week start.
     */
    private boolean isWeekend(DateTime dt) {
        if (dt.getDayOfWeek() == DayOfWeek.SATURDAY) {
            return true;
        }
        if (dt.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return true;
        }
        return false;
    }

    private DateTime getFirstDayOfFirstWeek() {
        return Week.firstDayOfWeek(getFirstDayOfMonth(), getResolvedWeekStart());
    }

    /**
     * Explicit values map one to one. AUTO asks Calendar for the locale's first weekday, for
     * example Sunday for Locale.US and Monday for Locale.GERMANY. The throw is reached only for a
     * constant not listed here.
     */
    private DayOfWeek getResolvedWeekStart() {
        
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
                Calendar c = Calendar.getInstance(this.locale);
                return DayOfWeek.fromConstant(c.getFirstDayOfWeek());
                
        }
        
        throw new IllegalArgumentException("Unrecognized weekStarts value.");
    }
    
    /**
     * Day 1 of startDate's month; startDate must already be set, which callback does from the
     * header.
     */
    private DateTime getFirstDayOfMonth() {
        return new DateTime(startDate.getYear(), startDate.getMonth(), 1);
    }

    /**
     * Serializes items, including expanded occurrences. It returns an empty array when the source
     * collection is null or empty, without reading items.
     */
    private JSONArray getEventsJSON() {
        JSONArray result = new JSONArray();
        
        if (this.events == null || this.events.size() == 0) {
            return result;
        }

        for (Event event : this.items) {
            
            JSONObject json = new JSONObject();
            json.put("id", event.getId());
            json.put("text", event.getText());
            
            json.put("start", event.getStart());
            json.put("end", event.getEnd());
            if (event.getResourceId() != null) {
                json.put("resource", event.getResourceId());
            }

            if (event.isAllDay()) {
                json.put("allday", true);
            }

            if (event.isRecurrent()) {
                json.put("recurrent", true);
                json.put("recurrentMasterId", event.getRecurrentMasterId());
            }
            
            // Tag values are written in the order of getDataTagFieldsSplit, so the client can
            // match each value to its name by position.
            if (event.getTags() != null) {
                JSONArray tags = new JSONArray();
                for (String field : this.getDataTagFieldsSplit()) {
                    tags.put(event.getTags().get(field));
                }
                
                json.put("tag", tags);
            }
            
            if (event.getSort() != null) {
                json.put("sort", event.getSort());
            }
            
            // customized fields
            doBeforeEventRender(json, event.getSource());
            
            result.put(json);
            
        }
        return result;
    }
 
    /**
     * Converts source objects into Event items, setting recurring masters and exceptions aside and
     * expanding the masters into occurrences. Masters never enter items themselves; only their
     * occurrences do. RuntimeExceptions pass through unchanged and checked ones are wrapped.
     */
    private void loadEvents() {
        try {
            items = new ArrayList<Event>();
            
            if (this.events == null) {
                return;
            }
            
            if (this.events.size() == 0) {
                return;
            }
                        
            List<RecurEx> recurEx = new ArrayList<RecurEx>();
            List<RecurEvent> recurEvents = new ArrayList<RecurEvent>();
            
                        
            for (Object json: this.events) {
                
                // EventBean reads properties from the arbitrary source object by the configured
                // field names.
                EventBean ed = new EventBean(json);
                ed.setUseUtc(this.useUtcDates);

                                
                String id = ed.getString(this.dataIdField);
                String text = ed.getString(this.dataTextField);

                DateTime start = ed.getDateTime(this.dataStartField);
                DateTime end = ed.getDateTime(this.dataEndField);
                boolean allDay = false;
                String resource = null;
                
                List<String> tags = null;
                TagCollection tc = null;
                if (this.dataTagFields != null) {
                    String[] names = getDataTagFieldsSplit();
                    tags = new ArrayList<String>();
                    for (String tagField : getDataTagFieldsSplit()) {
                        tags.add(ed.getString(tagField));
                    }
                    tc = new TagCollection(names, tags.toArray(new String[] {}));
                }                
                
                // Each sort value that DateTime can parse is stored in sortable text form; any
                // other value is kept as read.
                String[] sort = null;
                if (this.sortFields != null) {
                    sort = new String[this.sortFields.getFields().length];
                    for (int j = 0; j < this.sortFields.getFields().length; j++) {
                        String v = ed.getString(this.sortFields.getFields()[j]);
                        if (DateTime.canParse(v)) {
                            sort[j] = DateTime.parseString(v).toStringSortable();
                        }
                        else {
                            sort[j] = v;
                        }
                    }
                }
                
                Event e = new Event(start, end, id, text, resource, tc, sort, allDay);
                e.setSource(json);
                
                // Without a recurrence field, the hook decides. When it sets a rule, the event
                // becomes a master built from that rule and is not added to items directly.
                if (Str.isNullOrEmpty(this.dataRecurrenceField)) {
                    BeforeEventRecurrenceArgs rargs = doBeforeEventRecurrence(e);
                    if (rargs.getRule() != null) {
                        RecurEvent re = RecurEvent.fromRule(rargs.getRule(), start, end, id, e);
                        re.setFirstDayOfWeek(getResolvedWeekStart());
                        recurEvents.add(re);
                        continue;
                    }
                }
                else {
                    // With a recurrence field, DELETED and MODIFIED entries become exceptions and
                    // EVENT entries become masters. Only entries of type NONE fall through to
                    // items as plain events.
                    RecurInfo info = RecurInfo.parse(ed.getString(this.dataRecurrenceField), id, start, end, e);
                    
                    switch (info.getType()) {
                        case DELETED:
                            recurEx.add((RecurEx)info);
                            break;
                        case MODIFIED:
                            recurEx.add((RecurEx)info);
                            break;
                        case EVENT:
                            ((RecurEvent)info).setFirstDayOfWeek(getResolvedWeekStart());
                            recurEvents.add((RecurEvent)info);
                            break;
                    }
                   
                    if (info.getType() != RecurType.NONE) {
                        // skip adding (below) if it's a recurrent event
                        continue;
                    }
                }
                items.add(e);
            }
            
            // Every exception is offered to every master; addRecurexSilent decides which ones
            // apply.
            for (RecurEvent e : recurEvents) {
                for (RecurEx ex : recurEx) {
                    e.addRecurexSilent(ex);
                }
                Event originalEvent = (Event) e.getTag();
                // Occurrences are generated up to the grid's exclusive end. Those ending before
                // the grid start are dropped, so one ending exactly at the start, or spanning into
                // the grid, is kept.
                for (Occurrence o : e.occurrences(getVisibleEnd())) {
                    
                    // Each occurrence copies text, resource, tags, sort values, all-day flag and
                    // source from the master and takes its own id and times.
                    Event e2 = new Event(o.getStart(), o.getEnd(), o.getId(), originalEvent.getText(), originalEvent.getResourceId(), originalEvent.getTags(), originalEvent.getSort(), originalEvent.isAllDay());
                    e2.setSource(originalEvent.getSource());
                    
                    // A modified occurrence is replaced by the Event stored as its tag, but it is
                    // still marked recurrent with the master's id.
                    if (o.isModified()) {
                        e2 = (Event) o.getTag();
                    }
                    
                    e2.setRecurrentMasterId(originalEvent.getId());
                    e2.setRecurrent(true);
                    
                    if (!e2.getEnd().afterOrEqual(getVisibleStart())) {  // ends before the first visible day
                        continue;
                    }
                    items.add(e2);
                }
            }
            
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }    

    private BeforeEventRecurrenceArgs doBeforeEventRecurrence(Event e) {
        BeforeEventRecurrenceArgs args = new BeforeEventRecurrenceArgs(e);
        try {
            onBeforeEventRecurrence(args);
            return args;
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
    }    
    
    /**
     * Fills the rendering properties of one event JSON. Tooltip and HTML default to the
     * XML-escaped text before the hook runs. areas is always written; the other keys only when
     * non-null, and the disabled flags only when an action was turned off.
     */
    private void doBeforeEventRender(JSONObject o, Object source) {
        BeforeEventRenderArgs e = new BeforeEventRenderArgs(o, getDataTagFieldsSplit(), source);
        
        // set defaults
        e.setToolTip(Xml.escape(e.getText()));
        e.setInnerHTML(Xml.escape(e.getText()));
        
        try {
            onBeforeEventRender(e);
        }
        catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        
        o.put("areas", e.getAreas().getJSON());
        
        if (e.getContextMenuClientName() != null) {
            o.put("contextMenu", e.getContextMenuClientName());
        }
        
        if (e.getInnerHTML() != null) {
            o.put("html", e.getInnerHTML());
        }
        
        if (e.getBackgroundColor() != null) {
            o.put("backColor", e.getBackgroundColor());
        }
        
        if (e.getBackgroundImage() != null) {
            o.put("backImage", e.getBackgroundImage());
        }
        
        if (e.getToolTip() != null) {
            o.put("toolTip", e.getToolTip());
        }
        
        if (e.getCssClass() != null) {
            o.put("cssClass", e.getCssClass());
        }
        
        if (e.getStaticBubbleHTML() != null) {
            o.put("bubbleHtml", e.getStaticBubbleHTML());
        }
        
        if (!e.isEventClickEnabled()) {
            o.put("clickDisabled", true);
        }
        if (!e.isEventResizeEnabled()) {
            o.put("resizeDisabled", true);
        }
        if (!e.isEventMoveEnabled()) {
            o.put("moveDisabled", true);
        }
        if (!e.isEventRightClickEnabled()) {
            o.put("rightClickDisabled", true);
        }
    }

    /**
     * Splits on commas and trims each name, so "a, b ,c" gives ["a","b","c"]. Null or empty gives
     * an empty array, and every call builds a new array.
     */
    private String[] getDataTagFieldsSplit() {
        if (this.dataTagFields == null || "".equals(this.dataTagFields)) {
            return new String[] {};
        }
        String[] result = this.dataTagFields.split(",");
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i].trim();
        }
        return result;
    }
    
    /**
     * Despite its name, this pair reads and writes dataIdField, the id property name.
     */
    public String getDataValueField() {
        return dataIdField;
    }

    public void setDataValueField(String dataValueField) {
        this.dataIdField = dataValueField;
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

    public Collection getEvents() {
        return events;
    }

    /**
     * Only stored here; conversion happens in loadEvents during the callback.
     */
    public void setEvents(Collection events) {
        this.events = events;
    }
    
    /**
     * The chosen type controls the reply built at the end of callback; update() and
     * updateWithMessage select EVENTS_ONLY.
     */
    public void update(UpdateType updateType) {
        this.updateType = updateType;
    }
    
    public void update() {
        this.updateType = UpdateType.EVENTS_ONLY;
    }
    
    /**
     * The message is sent as Message in every reply, including bubble replies.
     */
    public void updateWithMessage(String message) {
        this.updateType = UpdateType.EVENTS_ONLY;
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

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    /**
     * Recomputed from startDate and the view settings each time rather than taken from the
     * header's visibleStart.
     */
    public DateTime getVisibleStart() {
        return getFirstDay();
    }
    
    /**
     * Exclusive end of the grid. With weekends hidden it moves back to the day after the last
     * weekday. Example: Feb 3 plus 4 rows is Mon Mar 3; Sun Mar 2 and Sat Mar 1 are stepped over,
     * giving Mar 1, the day after Fri Feb 28.
     */
    public DateTime getVisibleEnd() {        
        if (this.showWeekend) {
            return getVisibleStart().addDays(getRowCount() * 7);
        }
        else {
            // the day after the last weekday of the last row
            DateTime result = getVisibleStart().addDays(getRowCount() * 7);
            while (isWeekend(result.addDays(-1))) {
                result = result.addDays(-1);
            }
            return result;
        }
    }

    public String getEventSortExpression() {
        return eventSortExpression;
    }

    /**
     * Validates before assigning, so invalid input throws and leaves both sort fields unchanged.
     */
    public void setEventSortExpression(String eventSortExpression) {
        if (!SortExpression.isValid(eventSortExpression)) {
            throw new IllegalArgumentException("Invalid EventSortExpression format. Valid example: \"start asc, end desc\"");
        }
        this.sortFields = SortExpression.parse(eventSortExpression);
        this.eventSortExpression = eventSortExpression;
    }

    public String getDataTagFields() {
        return dataTagFields;
    }

    public void setDataTagFields(String dataTagFields) {
        this.dataTagFields = dataTagFields;
    }

    public WeekStarts getWeekStarts() {
        return weekStarts;
    }

    public void setWeekStarts(WeekStarts weekStarts) {
        this.weekStarts = weekStarts;
    }

    public boolean isShowWeekend() {
        return showWeekend;
    }

    public void setShowWeekend(boolean showWeekend) {
        this.showWeekend = showWeekend;
    }

    public String getHeaderBackColor() {
        return headerBackColor;
    }

    public void setHeaderBackColor(String headerBackColor) {
        this.headerBackColor = headerBackColor;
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

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getId() {
        return id;
    }

    public TimeFormat getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(TimeFormat timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isCssOnly() {
        return cssOnly;
    }

    /**
     * callback sets this to true on every request, so this setter affects only code that runs
     * outside a callback.
     */
    public void setCssOnly(boolean cssOnly) {
        this.cssOnly = cssOnly;
    }

    public boolean isUseUtcDates() {
        return useUtcDates;
    }

    /**
     * Applied to every EventBean created in loadEvents.
     */
    public void setUseUtcDates(boolean useUtcDates) {
        this.useUtcDates = useUtcDates;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }
    
    public int getWeeks() {
        return this.weeks;
    }
    
    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public String getDataRecurrenceField() {
        return dataRecurrenceField;
    }

    /**
     * Setting this switches loadEvents from the onBeforeEventRecurrence hook to parsing each
     * event's recurrence property.
     */
    public void setDataRecurrenceField(String dataRecurrenceField) {
        this.dataRecurrenceField = dataRecurrenceField;
    }

    public JSONObject getClientState() {
        return clientState;
    }

    /**
     * callback replaces this from the request header each time it runs.
     */
    public void setClientState(JSONObject clientState) {
        this.clientState = clientState;
    }
    
}
