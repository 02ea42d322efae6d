/*
 * Holds both sides of an add request. fromJSON stores the data object, then parses "oldEvent" and
 * "newEvent" from params, each through EventInfo.fromJSON. The private constructor leaves fromJSON
 * as the only way to build one.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.args.common.EventInfo;

public class EventAddArgs extends NorteRixArgs {
	
	EventInfo event;
	EventInfo newEvent;
	
	private EventAddArgs() {
		
	}
	
	public static EventAddArgs fromJSON(JSONObject data, JSONObject jsonData) {
		
		EventAddArgs args = new EventAddArgs();
		
		args.data = jsonData;
		
		args.event = EventInfo.fromJSON(data.getJSONObject("oldEvent"));
		args.newEvent = EventInfo.fromJSON(data.getJSONObject("newEvent"));
		
		return args;
	}

	public EventInfo getEvent() {
		return event;
	}

	public EventInfo getNewEvent() {
		return newEvent;
	}
	
}
