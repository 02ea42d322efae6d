package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.args.common.EventData;

public class EventAddArgs extends NorteRixArgs {
	
	EventData event;
	EventData newEvent;
	
	private EventAddArgs() {
		
	}
	
	/**
	 * Data is assigned before parsing. Both "oldEvent" and "newEvent" are required, and getEvent
	 * returns the old one.
	 */
	public static EventAddArgs fromJSON(JSONObject data, JSONObject jsonData) {
		
		EventAddArgs args = new EventAddArgs();
		
		args.data = jsonData;
		
		args.event = EventData.fromJSON(data.getJSONObject("oldEvent"));
		args.newEvent = EventData.fromJSON(data.getJSONObject("newEvent"));
		
		return args;
	}

	public EventData getEvent() {
		return event;
	}

	public EventData getNewEvent() {
		return newEvent;
	}
	
}
