package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.args.common.EventData;

public class EventUpdateArgs extends NorteRixArgs {
	
	EventData event;
	
	private EventUpdateArgs() {
		
	}
	
	/**
	 * Unlike the EventActionArgs subclasses, this parses the "e" key into EventData. Data is
	 * assigned first.
	 */
	public static EventUpdateArgs fromJSON(JSONObject data, JSONObject jsonData) {
		
		EventUpdateArgs args = new EventUpdateArgs();
		
		args.data = jsonData;
		
		args.event = EventData.fromJSON(data.getJSONObject("e"));
		
		return args;
	}

	public EventData getEvent() {
		return event;
	}
	
}
