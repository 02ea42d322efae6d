package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.args.common.EventInfo;

public class EventUpdateArgs extends NorteRixArgs {
	
	EventInfo event;
	
	private EventUpdateArgs() {
		
	}
	
	/**
	 * Unlike the EventActionArgs subclasses, this parses the "e" key into EventInfo. Data is
	 * assigned first.
	 */
	public static EventUpdateArgs fromJSON(JSONObject data, JSONObject jsonData) {
		
		EventUpdateArgs args = new EventUpdateArgs();
		
		args.data = jsonData;
		
		args.event = EventInfo.fromJSON(data.getJSONObject("e"));
		
		return args;
	}

	public EventInfo getEvent() {
		return event;
	}
	
}
